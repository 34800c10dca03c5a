/*
 * Serves as a fastjson serializer and deserializer for a component type value. write emits the
 * value's text, and deserialze parses the next JSON value and hands its text to
 * ComponentType.convert.
 */
package beans;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Writes a ComponentType as its text ("ToolChain(ARM)") and reads it back through
 * ComponentType.convert, so an unknown text gives null.
 */
public class ComponentTypeCodec implements ObjectSerializer, ObjectDeserializer {

	@Override
	public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features)
			throws IOException {
		// A null value is written as JSON null, so toString is never called on it.
		if (object == null) {
			serializer.writeNull();
			return;
		}
		// Writing a String emits a quoted JSON string, which matches the string token that
		// getFastMatchToken announces.
		serializer.write(object.toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
		// parse reads whatever JSON value comes next; a JSON null gives null, which is passed on
		// as a null text instead of calling toString.
		Object value = parser.parse();
		return (T) ComponentType.convert(value == null ? null : value.toString());
	}

	@Override
	public int getFastMatchToken() {
		// Tells fastjson the value is expected to start as a string literal.
		return JSONToken.LITERAL_STRING;
	}
}
