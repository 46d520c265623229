/*
 * Unit test for a dotted version-number comparison that the test class defines itself and checks
 * against ordered pairs.
 */
package com.pelsaza.test;

import junit.framework.Assert;
import junit.framework.TestCase;

public class SettingTest extends TestCase {
    public SettingTest() {
        super();
    }



    public int compareVersion(String v1, String v2) {
        int result = 0;
        if (v1==null||v2==null) {
            return result;
        }
        // split takes a regex, so the dot sits in a character class to match only a literal dot.
        String[] old = v1.split("[.]");
        String[] newer = v2.split("[.]");
        // The shorter array is widened to match; its extra slots stay null and count as 0, so
        // "2.4" compares like "2.4.0".
        if (old.length>newer.length){
            String[] temp = new String[old.length];
            System.arraycopy(newer,0,temp,0,newer.length);
            newer = temp;
        }else if (old.length<newer.length){
            String[] temp = new String[newer.length];
            System.arraycopy(old,0,temp,0,old.length);
            old = temp;
        }
        for (int i = 0; i < old.length; i++) {
            int b =old[i]==null?0:Integer.valueOf(old[i]);
            int c =newer[i]==null?0:Integer.valueOf(newer[i]);
            if (b!=c) {
                // The first unequal parts decide: "2.4" vs "2.4.40" gives 0 - 40 = -40. Equal or
                // null inputs give 0, and a non-numeric part makes Integer.valueOf throw.
                result = b - c;
                break;
            }
        }

        return result;
    }

    public void testVersionCompare() {
        //设备版本小于远程版本
        Assert.assertTrue(compareVersion("1.2.10","2.3.40")<0);
        //设备版本大于远程版本
        Assert.assertTrue(compareVersion("2.3.41","2.3.40")>0);
        Assert.assertTrue(compareVersion("2.4.0","2.3.40")>0);
        //多位版本号测试
        Assert.assertTrue(compareVersion("10.4.0","9.3.40")>0);
        //版本号个数不同测试
        Assert.assertTrue(compareVersion("2.4","2.3.40")>0);
        Assert.assertTrue(compareVersion("2.4","2.4.40")<0);
        //边界值测试
        Assert.assertTrue(compareVersion("1","2.3.40")<0);
        Assert.assertTrue(compareVersion("2","2.3.40")<0);



    }

}
