/*
 * A small reply object that modules send back to the PC as JSON (see the image and music modules'
 * sendQuickCommand): the peer's id, a version, a type and an optional date text.
 */
package com.alsaren;

public class AndroidObject {
    public String uuid;
    public int version;
    public int type;
    public String dateStr;
}
