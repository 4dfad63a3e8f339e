package com.qq.taf.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceStreamTest {
    /** A struct as the generated ones are written: each type the code writes, under its tag. */
    public static final class Sample extends JceStruct {
        public int i = 0;
        public long l = 0;
        public byte b = 0;
        public String s = "";
        public byte[] bytes = new byte[0];
        public Sample inner = null;
        public ArrayList<String> list = null;
        public Map<String, ArrayList<Sample>> map = null;
        static final ArrayList<String> cache_list = new ArrayList<>(List.of(""));
        static final Map<String, ArrayList<Sample>> cache_map = new HashMap<>(Map.of("", new ArrayList<>(List.of(new Sample()))));

        public void writeTo(JceOutputStream os) {
            os.write(i, 0);
            os.write(l, 1);
            os.write(b, 2);
            os.write(s, 3);
            os.write(bytes, 4);
            if (inner != null) os.write(inner, 5);
            if (list != null) os.write(list, 6);
            if (map != null) os.write(map, 20);
        }

        @SuppressWarnings("unchecked")
        public void readFrom(JceInputStream is) {
            i = is.read(i, 0, true);
            l = is.read(l, 1, false);
            b = is.read(b, 2, false);
            s = is.readString(3, false);
            bytes = is.read(bytes, 4, false);
            inner = (Sample) is.read(new Sample(), 5, false);
            list = (ArrayList<String>) is.read(cache_list, 6, false);
            map = (Map<String, ArrayList<Sample>>) is.read(cache_map, 20, false);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Sample)) return false;
            Sample t = (Sample) o;
            return i == t.i && l == t.l && b == t.b && JceUtil.equals(s, t.s) && java.util.Arrays.equals(bytes, t.bytes)
                    && JceUtil.equals(inner, t.inner) && JceUtil.equals(list, t.list) && JceUtil.equals(map, t.map);
        }
    }

    private static Sample sample() {
        Sample inner = new Sample();
        inner.i = -70000;
        inner.s = "x".repeat(300);
        inner.list = new ArrayList<>();
        inner.map = new HashMap<>();
        Sample s = new Sample();
        s.i = 0x12345;
        s.l = 1L << 40;
        s.b = -3;
        s.s = "直播";
        s.bytes = new byte[]{1, 0, -1};
        s.inner = inner;
        s.list = new ArrayList<>(List.of("a", ""));
        s.map = new HashMap<>(Map.of("k", new ArrayList<>(List.of(inner))));
        return s;
    }

    private static Sample read(byte[] bytes) {
        Sample back = new Sample();
        back.readFrom(new JceInputStream(bytes));
        return back;
    }

    @Test
    public void aStructWrittenAndReadBackEqualsItself() {
        Sample s = sample();
        assertEquals(s, read(s.toByteArray()));
        // an optional struct that was not written reads as null
        Sample empty = read(new Sample().toByteArray());
        assertNull(empty.inner);
        assertEquals("", empty.s);
    }

    @Test
    public void aMissingRequiredFieldOrAFieldOfAnotherTypeFailsTheRead() {
        JceOutputStream noTag0 = new JceOutputStream();
        noTag0.write("only tag 3", 3);
        assertThrows(JceDecodeException.class, () -> read(noTag0.toByteArray()));
        JceOutputStream wrongType = new JceOutputStream();
        wrongType.write("not an int", 0);
        assertThrows(JceDecodeException.class, () -> read(wrongType.toByteArray()));
        byte[] cut = sample().toByteArray();
        assertThrows(JceDecodeException.class, () -> read(java.util.Arrays.copyOf(cut, cut.length - 2)));
    }
}
