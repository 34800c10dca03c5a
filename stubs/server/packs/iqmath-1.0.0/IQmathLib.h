/* IQMath stand-in header */
#ifndef IQMATHLIB_H
#define IQMATHLIB_H
typedef long _iq;
#endif
