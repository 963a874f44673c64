// Stand-in for the CSII PowerEnter SDK's input attribute set (obfuscated as com.csii.powerenter.b_2);
// no registry serves the SDK. The field names are the ones the app's password rules write.
package com.csii.powerenter;

/**
 * Settings a PEEditText checks its content against.
 */
public class PEEditTextAttrSet {
    /** Regular expression the whole content must match; null or empty means any content. */
    public String d;
    /** Maximum content length. */
    public int e;
    /** Minimum content length. */
    public int f;
    /** Set by the app's base rule (4); the check does not read it. */
    public int g;
    /** Set by the app's base rule (false); the check does not read it. */
    public boolean j;
    /** Content type the rule expects (see PEEditText.getContentType); the check does not read it. */
    public int n;
}
