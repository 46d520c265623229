/*
 * Builds and reads byte buffers for network messages. The combByte overloads append a
 * little-endian short, int or long, a length-prefixed string, or raw bytes to an existing array
 * and return a new one. The bytesTo methods read those values back from an offset. Callers chain
 * combByte calls by passing the previous result as old, and read fields back in the same order and
 * widths.
 */
package com.alsaren.util;

/**
 * 网络传输用的字节拼接与解析
 *       short int long String
 */
public class CommandBytesStream {
	
	
	/**
	 * A null old yields just the eight encoded bytes. Otherwise old is copied and the value
	 * follows it, so old itself is never modified; the int and short overloads work the same way.
	 */
	public static byte [] combByte(byte [] old,long d)
	{
		byte [] rt ;
		if(old != null)
		{
			byte [] li = longToBytes(d);
			rt = new byte[old.length + li.length];
			System.arraycopy(old, 0, rt, 0, old.length);
			System.arraycopy(li, 0, rt, old.length, li.length);
		}else
		{
			rt = longToBytes(d);
		}
		return rt;	
		
	}
	
	
	public static byte []  combByte(byte [] old,int i)
	{
		byte [] rt ;
		if(old != null)
		{
			byte [] li = intToBytes(i);
			rt = new byte[old.length + li.length];
			System.arraycopy(old, 0, rt, 0, old.length);
			System.arraycopy(li, 0, rt, old.length, li.length);
		}else
		{
			rt = intToBytes(i);
		}
		return rt;	
		
	}

	public static byte [] combByte(byte [] old,short s)
	{
		byte [] rt ;
		if(old != null)
		{
			byte [] li = shortToBytes(s);
			rt = new byte[old.length + li.length];
			System.arraycopy(old, 0, rt, 0, old.length);
			System.arraycopy(li, 0, rt, old.length, li.length);
		}else
		{
			rt = shortToBytes(s);
		}
		return rt;	
		
	}
	
	
	public static byte [] combByte(byte [] old,String s)
	{
		byte [] rt ;
		// A null string is written as a zero length prefix with no body, so a reader cannot tell
		// it from an empty string.
		if(s == null)
		{
			rt = combByte(old,intToBytes(0));
		}else
		{
			// The body uses the platform default charset, and the prefix counts bytes, not
			// characters. Appending "ab" to null gives 2,0,0,0 followed by the two character
			// bytes.
			byte [] rb = s.getBytes();
			int rl = rb.length;
			
			int oldlen = 0;
			if(old != null)
			{
				oldlen = old.length;
			}
			
			// 4 字节长度前缀 + 字符串内容
			rt = new byte[oldlen + 4  + rl];
			if(old != null)
			{
				System.arraycopy(old, 0, rt, 0, old.length);
			}
			
			byte [] intToBytes = intToBytes(rl);
			rt[oldlen] = intToBytes[0];
			rt[oldlen + 1] = intToBytes[1];
			rt[oldlen + 2] = intToBytes[2];
			rt[oldlen + 3] = intToBytes[3];
			System.arraycopy(rb, 0, rt, oldlen + 4, rb.length);
		}
		return rt;	
	}
	
	public static byte[] combByte(byte [] old,byte [] news)
	{
		byte [] rt ;
		// When one side is null, the other array itself is returned, not a copy, so later writes
		// to the result also change that argument.
		if((old != null )&&(news != null))
		{
			rt = new byte[old.length + news.length];
			System.arraycopy(old, 0, rt, 0, old.length);
			System.arraycopy(news, 0, rt, old.length, news.length);
		}else if(old == null)
		{			
			rt = news;
		}else if(news == null)
		{
			rt = old;
		}else
		{			
			rt = null;
		}		
		
		return rt;
	}
	
	public static byte[] combByteWithLength(byte [] old,byte [] news,int len)
	{
		byte [] rt ;
		if((old != null )&&(news != null))
		{
			// Only the first len bytes of news are appended, so len must not exceed news.length.
			// The null cases ignore len and return the other array whole.
			rt = new byte[old.length + len];
			System.arraycopy(old, 0, rt, 0, old.length);
			System.arraycopy(news, 0, rt, old.length, len);
		}else if(old == null)
		{			
			rt = news;
		}else if(news == null)
		{
			rt = old;
		}else
		{			
			rt = null;
		}		
		
		return rt;
	}
	
	
	public static int bytesToInt(byte[] intByte){
		return bytesToInt(intByte,0,intByte.length);	
	}
	
	public static int bytesToInt(byte[] intByte, int start , int len)
	{
		int fromByte = 0;
		for(int i = 0; i < len; i++){
			// Each byte is made unsigned by adding 256 when negative, then shifted eight bits per
			// position, lowest first: bytes 0x34, 0x12 give 0x1234, which is 4660.
			int n = (intByte[start + i]<0?intByte[start + i] + 256:intByte[start + i]) << (i * 8);
			fromByte += n;
		}
		return fromByte;			
			
	}
	
	public static short bytesToShort(byte [] intByte, int start , int len)
	{
		short fromByte = 0;
		for(int i = 0; i < len; i++){
			int n = (intByte[start + i]<0?intByte[start + i] + 256: intByte[start + i]) << (i * 8);
			// The sum is narrowed to short on each addition, so bytes 0xFF, 0xFF give 65535, which
			// narrows to -1.
			fromByte += n;
		}
		return fromByte;			
			
	}
	
	/*
	 * 各种类型与 byte[] 之间的转换(低位在前)
	 * String 有专门的 stringToBytes,bytesToString 
	 */
	
	public static byte[] intToBytes(int i) {
		// For example, 258 becomes 2, 1, 0, 0.
		byte[] result = new byte[4];
		result[3] = (byte) ((i >> 24) & 0xFF);
		result[2] = (byte) ((i >> 16) & 0xFF);
		result[1] = (byte) ((i >> 8) & 0xFF);
		result[0] = (byte) (i & 0xFF);
		return result;
	}
	
	public static byte[] longToBytes(long v) {      
        byte[] writeBuffer = new byte[8];    
    	writeBuffer[7] = (byte) (v >>> 56);   
    	writeBuffer[6] = (byte) (v >>> 48);   
    	writeBuffer[5] = (byte) (v >>> 40);   
    	writeBuffer[4] = (byte) (v >>> 32);   
    	writeBuffer[3] = (byte) (v >>> 24);   
    	writeBuffer[2] = (byte) (v >>> 16);   
    	writeBuffer[1] = (byte) (v >>> 8);   
    	writeBuffer[0] = (byte) (v >>> 0);  
    	return writeBuffer;
  
    }  
	
	public static final long bytesToLong(byte[] byteArray, int offset, int len) {  
		long val = 0;  
		// At most eight bytes are read. The loop starts at the highest index so that byte ends in
		// the top position, mirroring longToBytes, and masking with 0xFF stops sign extension.
		len = Math.min(len, 8);  
		for (int i = len - 1; i >= 0; i--) {  
		val <<= 8;  
		val |= (byteArray[offset + i] & 0x00FF);  
		}  
		return val;  
	}
	
	public static byte[] shortToBytes(short s) {
		byte[] result = new byte[2];
		result[1] = (byte) ((s >> 8) & 0xFF);
		result[0] = (byte) (s & 0xFF);
		return result;
	}
	
	public static byte [] stringToBytes(String s)
	{
		// Uses the platform default charset, like combByte and bytesToString, so sender and
		// receiver must share that default.
		return s.getBytes();
	}
	
	public static String bytesToString(byte [] b)
	{
		if(b !=null)
		{
			return new String(b);
		}
		return null;
	}
	
	public static String bytesToString(byte [] b,int pos,int len)
	{
		if(b !=null)
		{
			return new String(b,pos,len);
		}
		return null;
	}
	
}
