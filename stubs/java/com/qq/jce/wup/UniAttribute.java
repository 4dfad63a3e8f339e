/*
 * STAND-IN, part of the JCE runtime (see com.qq.taf.jce.JceStruct): named values, each JCE-encoded
 * as field 0 of its own buffer. Version 3 keeps name -> bytes; version 2 also keeps each value's
 * type name (name -> type -> bytes), from which get(name) rebuilds simple values and structs.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UniAttribute {
    protected HashMap<String, HashMap<String, byte[]>> _data = new HashMap<>();
    protected HashMap<String, byte[]> _newData;
    protected String encodeName = "UTF-8";

    public void useVersion3() {
        _newData = new HashMap<>();
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T value) {
        // Names that start with "." are accepted here, unlike the JCE runtime, whose put throws
        // IllegalArgumentException for them.
        if (name == null || value == null) throw new IllegalArgumentException("put key or value can not be null: " + name);
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(value, 0);
        if (_newData != null) {
            _newData.put(name, os.toByteArray());
        } else {
            HashMap<String, byte[]> typed = new HashMap<>();
            typed.put(typeName(value), os.toByteArray());
            _data.put(name, typed);
        }
    }

    private JceInputStream in(byte[] bytes) {
        JceInputStream is = new JceInputStream(bytes);
        is.setServerEncoding(encodeName);
        return is;
    }

    /** The value of this name, read after the prototype's type; null if there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] bytes = bytes(name);
        return bytes == null ? null : (T) in(bytes).read(proto, 0, true);
    }

    /** The value of this name as far as the packet tells its type (see the class comment). */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        if (_newData != null) {
            byte[] bytes = _newData.get(name);
            return bytes == null ? null : (T) in(bytes).readAny(0);
        }
        HashMap<String, byte[]> typed = _data.get(name);
        if (typed == null || typed.isEmpty()) return null;
        Map.Entry<String, byte[]> e = typed.entrySet().iterator().next();
        return (T) in(e.getValue()).read(prototype(e.getKey()), 0, true);
    }

    private byte[] bytes(String name) {
        if (_newData != null) return _newData.get(name);
        HashMap<String, byte[]> typed = _data.get(name);
        return typed == null || typed.isEmpty() ? null : typed.values().iterator().next();
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(_newData != null ? _newData : _data, 0);
        return os.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] buffer) {
        JceInputStream is = in(buffer);
        if (_newData != null) {
            _newData = is.readMap(Map.of("", new byte[0]), 0, true);
        } else {
            _data = is.readMap(Map.of("", new HashMap<>(Map.of("", new byte[0]))), 0, true);
        }
    }

    static String typeName(Object o) {
        if (o instanceof Boolean) return "bool";
        if (o instanceof Byte) return "char";
        if (o instanceof Short) return "short";
        if (o instanceof Integer) return "int32";
        if (o instanceof Long) return "int64";
        if (o instanceof Float) return "float";
        if (o instanceof Double) return "double";
        if (o instanceof String) return "string";
        if (o instanceof byte[]) return "list<char>";
        if (o instanceof Collection) {
            Collection<?> c = (Collection<?>) o;
            return "list<" + (c.isEmpty() ? "?" : typeName(c.iterator().next())) + ">";
        }
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (m.isEmpty()) return "map<?,?>";
            Map.Entry<?, ?> e = m.entrySet().iterator().next();
            return "map<" + typeName(e.getKey()) + "," + typeName(e.getValue()) + ">";
        }
        return o.getClass().getName();
    }

    private static Object prototype(String type) {
        switch (type) {
            case "bool": return Boolean.FALSE;
            case "char": return (byte) 0;
            case "short": return (short) 0;
            case "int32": return 0;
            case "int64": return 0L;
            case "float": return 0f;
            case "double": return 0d;
            case "string": return "";
            case "list<char>": return new byte[0];
            default:
                try {
                    return (JceStruct) Class.forName(type).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new JceDecodeException("can't read a value of type " + type + " without a prototype");
                }
        }
    }
}
