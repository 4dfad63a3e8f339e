/*
 * STAND-IN, part of the JCE runtime (see JceStruct and, for the format, JceOutputStream). Each
 * read(default, tag, required) finds its tag among the fields that follow: a missing field gives
 * the default (readString: null), or a JceDecodeException when it is required; a field of another
 * type, or a buffer that ends early, gives a JceDecodeException too. Lists, maps and structs are
 * read after a prototype: a list's first element, a map's first entry, a struct instance.
 */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private byte[] buf;
    private int pos;
    private String encoding = "UTF-8";
    /** The type of the field whose head skipToTag consumed last. */
    private int type;

    public JceInputStream(byte[] bytes) {
        wrap(bytes);
    }

    public JceInputStream(byte[] bytes, int pos) {
        wrap(bytes);
        this.pos = pos;
    }

    public void wrap(byte[] bytes) {
        buf = bytes;
        pos = 0;
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    private int u8() {
        if (pos >= buf.length) throw new JceDecodeException("buffer ends at " + pos);
        return buf[pos++] & 0xFF;
    }

    private long raw(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) v = (v << 8) | u8();
        return v;
    }

    /** Reads a head: the type in the low bits, the tag above it. */
    private int head() {
        int b = u8();
        int tag = b >> 4;
        if (tag == 15) tag = u8();
        return (tag << 4) | (b & 0x0F);
    }

    /** Moves to the field of this tag in the current struct and reads its head; false if there is none. */
    public boolean skipToTag(int tag) {
        // A truncated buffer makes head() or skipField throw JceDecodeException here, while the
        // JCE runtime's skipToTag catches such errors and returns false.
        while (pos < buf.length) {
            int start = pos;
            int h = head();
            int t = h & 0x0F;
            if (t == JceStruct.STRUCT_END || (h >> 4) > tag) {
                pos = start;
                return false;
            }
            if ((h >> 4) == tag) {
                // Unlike the JCE runtime, whose skipToTag leaves the position before the found
                // field's head for the reader to read, this stub consumes the head and keeps its
                // type in the type field, and every read method here relies on that.
                type = t;
                return true;
            }
            skipField(t);
        }
        return false;
    }

    private void skipField(int t) {
        switch (t) {
            case JceStruct.BYTE: pos += 1; break;
            case JceStruct.SHORT: pos += 2; break;
            case JceStruct.INT: case JceStruct.FLOAT: pos += 4; break;
            case JceStruct.LONG: case JceStruct.DOUBLE: pos += 8; break;
            case JceStruct.STRING1: pos += u8(); break;
            case JceStruct.STRING4: pos += (int) raw(4); break;
            case JceStruct.ZERO_TAG: break;
            case JceStruct.MAP: case JceStruct.LIST: {
                int n = size() * (t == JceStruct.MAP ? 2 : 1);
                for (int i = 0; i < n; i++) skipField(head() & 0x0F);
                break;
            }
            case JceStruct.SIMPLE_LIST: head(); pos += size(); break;
            case JceStruct.STRUCT_BEGIN: skipToStructEnd(); break;
            default: throw new JceDecodeException("unknown type " + t + " at " + (pos - 1));
        }
        if (pos > buf.length) throw new JceDecodeException("buffer ends at " + buf.length);
    }

    /** Skips the rest of a struct, up to and including its STRUCT_END. */
    public void skipToStructEnd() {
        for (int t; (t = head() & 0x0F) != JceStruct.STRUCT_END; ) skipField(t);
    }

    private int size() {
        int n = read(0, 0, true);
        if (n < 0) throw new JceDecodeException("invalid size " + n);
        return n;
    }

    private boolean find(int tag, boolean isRequire) {
        if (skipToTag(tag)) return true;
        if (isRequire) throw new JceDecodeException("require field not exist, tag " + tag);
        return false;
    }

    private JceDecodeException mismatch(int tag) {
        return new JceDecodeException("type mismatch, tag " + tag + ", type " + type);
    }

    /** An integer of at most the given width (BYTE .. LONG). */
    private long integer(long n, int tag, boolean isRequire, int widest) {
        if (!find(tag, isRequire)) return n;
        if (type == JceStruct.ZERO_TAG) return 0;
        if (type > widest) throw mismatch(tag);
        switch (type) {
            case JceStruct.BYTE: return (byte) raw(1);
            case JceStruct.SHORT: return (short) raw(2);
            case JceStruct.INT: return (int) raw(4);
            default: return raw(8);
        }
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return integer(b ? 1 : 0, tag, isRequire, JceStruct.BYTE) != 0;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        return (byte) integer(b, tag, isRequire, JceStruct.BYTE);
    }

    public short read(short n, int tag, boolean isRequire) {
        return (short) integer(n, tag, isRequire, JceStruct.SHORT);
    }

    public int read(int n, int tag, boolean isRequire) {
        return (int) integer(n, tag, isRequire, JceStruct.INT);
    }

    public long read(long n, int tag, boolean isRequire) {
        return integer(n, tag, isRequire, JceStruct.LONG);
    }

    public float read(float n, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return n;
        if (type == JceStruct.ZERO_TAG) return 0;
        if (type != JceStruct.FLOAT) throw mismatch(tag);
        return Float.intBitsToFloat((int) raw(4));
    }

    public double read(double n, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return n;
        if (type == JceStruct.ZERO_TAG) return 0;
        if (type == JceStruct.FLOAT) return Float.intBitsToFloat((int) raw(4));
        if (type != JceStruct.DOUBLE) throw mismatch(tag);
        return Double.longBitsToDouble(raw(8));
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    public String read(String s, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return s;
        int n;
        if (type == JceStruct.STRING1) n = u8();
        else if (type == JceStruct.STRING4) n = (int) raw(4);
        else throw mismatch(tag);
        if (n < 0 || pos + n > buf.length) throw new JceDecodeException("invalid string size " + n);
        try {
            s = new String(buf, pos, n, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new JceDecodeException(e.toString());
        }
        pos += n;
        return s;
    }

    public byte[] read(byte[] b, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return b;
        if (type == JceStruct.LIST) {
            byte[] list = new byte[size()];
            for (int i = 0; i < list.length; i++) list[i] = read((byte) 0, 0, true);
            return list;
        }
        if (type != JceStruct.SIMPLE_LIST) throw mismatch(tag);
        // The inner head's type is not checked here, so any type passes, while the JCE runtime
        // throws JceDecodeException unless it is BYTE.
        head();
        int n = size();
        if (pos + n > buf.length) throw new JceDecodeException("invalid list size " + n);
        byte[] bytes = new byte[n];
        System.arraycopy(buf, pos, bytes, 0, n);
        pos += n;
        return bytes;
    }

    public JceStruct read(JceStruct proto, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return null;
        if (type != JceStruct.STRUCT_BEGIN) throw mismatch(tag);
        JceStruct o;
        try {
            o = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("can't create " + proto.getClass().getName() + ": " + e);
        }
        o.readFrom(this);
        skipToStructEnd();
        return o;
    }

    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> readMap(Map<K, V> proto, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return proto == null || proto instanceof HashMap ? (HashMap<K, V>) proto : new HashMap<>(proto);
        if (type != JceStruct.MAP) throw mismatch(tag);
        int n = size();
        HashMap<K, V> map = new HashMap<>();
        if (n == 0) return map;
        Iterator<Map.Entry<K, V>> it = proto.entrySet().iterator();
        // With a size above zero, an empty prototype throws here. The JCE runtime instead returns
        // a new empty map at once for an empty or null prototype, without looking for the field.
        if (!it.hasNext()) throw new JceDecodeException("map prototype is empty, tag " + tag);
        Map.Entry<K, V> e = it.next();
        for (int i = 0; i < n; i++) {
            K k = (K) read((Object) e.getKey(), 0, true);
            map.put(k, (V) read((Object) e.getValue(), 1, true));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> readList(Collection<T> proto, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return proto instanceof ArrayList || proto == null ? (ArrayList<T>) proto : new ArrayList<>(proto);
        if (type != JceStruct.LIST) throw mismatch(tag);
        int n = size();
        ArrayList<T> list = new ArrayList<>(n);
        if (n == 0) return list;
        Iterator<T> it = proto.iterator();
        if (!it.hasNext()) throw new JceDecodeException("list prototype is empty, tag " + tag);
        T element = it.next();
        for (int i = 0; i < n; i++) list.add((T) read((Object) element, 0, true));
        return list;
    }

    /** Reads a value of the prototype's type (its class decides, see the class comment). */
    @SuppressWarnings("unchecked")
    public <T> Object read(T proto, int tag, boolean isRequire) {
        if (proto instanceof Byte) return read((byte) (Byte) proto, tag, isRequire);
        if (proto instanceof Boolean) return read((boolean) (Boolean) proto, tag, isRequire);
        if (proto instanceof Short) return read((short) (Short) proto, tag, isRequire);
        if (proto instanceof Integer) return read((int) (Integer) proto, tag, isRequire);
        if (proto instanceof Long) return read((long) (Long) proto, tag, isRequire);
        if (proto instanceof Float) return read((float) (Float) proto, tag, isRequire);
        if (proto instanceof Double) return read((double) (Double) proto, tag, isRequire);
        if (proto instanceof String) return read((String) proto, tag, isRequire);
        if (proto instanceof byte[]) return read((byte[]) proto, tag, isRequire);
        if (proto instanceof Map) return readMap((Map<Object, Object>) proto, tag, isRequire);
        if (proto instanceof List) return readList((List<Object>) proto, tag, isRequire);
        if (proto instanceof JceStruct) return read((JceStruct) proto, tag, isRequire);
        if (proto != null && proto.getClass().isArray() && Array.getLength(proto) > 0) {
            List<Object> list = readList(List.of(Array.get(proto, 0)), tag, isRequire);
            Object array = Array.newInstance(proto.getClass().getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) Array.set(array, i, list.get(i));
            return array;
        }
        throw new JceDecodeException("read object error: unsupported type " + (proto == null ? "null" : proto.getClass()));
    }

    /**
     * Reads a field without a prototype, as far as its head tells the type: integers as Long,
     * FLOAT as Float, DOUBLE as Double, strings as String, SIMPLE_LIST as byte[]; null if missing.
     */
    public Object readAny(int tag) {
        int start = pos;
        if (!skipToTag(tag)) return null;
        int t = type;
        pos = start;
        switch (t) {
            case JceStruct.BYTE: case JceStruct.SHORT: case JceStruct.INT: case JceStruct.LONG: case JceStruct.ZERO_TAG:
                return read(0L, tag, true);
            case JceStruct.FLOAT: return read(0f, tag, true);
            case JceStruct.DOUBLE: return read(0d, tag, true);
            case JceStruct.STRING1: case JceStruct.STRING4: return readString(tag, true);
            case JceStruct.SIMPLE_LIST: return read((byte[]) null, tag, true);
            default: throw new JceDecodeException("type " + t + " needs a prototype, tag " + tag);
        }
    }
}
