/* STAND-IN, part of the JCE runtime (see JceStruct): writes a struct's fields as text. */
package com.qq.taf.jce;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(long value, String name) {
        return line(name, String.valueOf(value));
    }

    public JceDisplayer display(String value, String name) {
        return line(name, value == null ? "null" : value);
    }

    public JceDisplayer displaySimple(long value, boolean more) {
        return simple(String.valueOf(value), more);
    }

    public JceDisplayer displaySimple(String value, boolean more) {
        return simple(value == null ? "null" : value, more);
    }

    /**
     * A null name is printed as "null: " here, while the JCE runtime's displayer leaves out the
     * name and the colon when the name is null.
     */
    private JceDisplayer line(String name, String value) {
        for (int i = 0; i < level; i++) sb.append('\t');
        sb.append(name).append(": ").append(value).append('\n');
        return this;
    }

    private JceDisplayer simple(String value, boolean more) {
        sb.append(value);
        if (more) sb.append('|');
        return this;
    }
}
