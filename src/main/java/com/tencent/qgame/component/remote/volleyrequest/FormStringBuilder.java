/*
 * Accumulates a multipart/form-data text body one plain field at a time, optionally seeded with
 * leading text. append adds raw text, while appendForm writes a boundary line, a
 * Content-Disposition header, a blank line and the value. No closing boundary is ever written, so
 * the caller must append one before toString.
 */
package com.tencent.qgame.component.remote.volleyrequest;

public class FormStringBuilder {

  private StringBuilder mSb = null;
  /**
   * Stays empty unless a non-null boundary is given, in which case separator lines are just "--".
   */
  private String mBoundary = "";

  public FormStringBuilder(String str) {
    this(str, null);
  }

  public FormStringBuilder(String str, String boundary) {
    if (str != null) {
      this.mSb = new StringBuilder(str);
    } else {
      this.mSb = new StringBuilder();
    }

    if (boundary != null) {
      this.mBoundary = boundary;
    }
  }

  public FormStringBuilder() {
    this(null);
  }

  @Override
  public String toString() {
    return (mSb == null) ? "" : mSb.toString();
  }

  public FormStringBuilder append(String str) {
    if (mSb == null) {
      mSb = new StringBuilder();
    }
    if (str != null) {
      mSb.append(str);
    }
    return this;
  }


  public FormStringBuilder appendForm(String key, String value) {
    return appendForm(key, value, null);
  }

  /**
   * The int goes through String.valueOf, e.g. 42 becomes "42".
   */
  public FormStringBuilder appendForm(String key, int value, String boundary) {
    return appendForm(key, String.valueOf(value), boundary);
  }

  public FormStringBuilder appendForm(String key, int value) {
    return appendForm(key, value, null);
  }

  public FormStringBuilder appendForm(String key, String value, String boundary) {
    if (mSb == null) {
      mSb = new StringBuilder();
    }

    // A per-call boundary overrides the stored one for this part only.
    if (boundary == null) {
      mSb.append("--").append(mBoundary);
    } else {
      mSb.append("--").append(boundary);
    }

    mSb.append("\r\n");
    mSb.append("Content-Disposition: form-data; name=\"").append(key).append("\"");
    mSb.append("\r\n");
    mSb.append("\r\n");
    // The value and key are appended as is, so null becomes "null"; the trailing CRLF puts the
    // next boundary on its own line.
    mSb.append(value);
    mSb.append("\r\n");
    return this;
  }
}
