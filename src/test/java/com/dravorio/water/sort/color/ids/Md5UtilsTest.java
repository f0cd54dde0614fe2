/*
 * Checks that md5FromString gives 32 lower-case hex digits; the digest expected for "27" starts
 * with 0, so dropping a leading zero fails.
 */
package com.dravorio.water.sort.color.ids;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilsTest {

    @Test
    public void md5FromStringGivesThirtyTwoLowerCaseHexDigitsWithLeadingZerosKept() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5FromString(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5FromString("abc"));
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", Md5Utils.md5FromString("27"));
    }
}
