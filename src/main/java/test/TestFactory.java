/*
 * Declares an empty public class with no members.
 */
package test;

public class TestFactory {

}
