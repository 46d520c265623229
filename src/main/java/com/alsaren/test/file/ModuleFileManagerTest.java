/*
 * Writes the two bytes 1 and 2 to config.sub inside the public directory named by
 * FileUtil.DIRECTORY_DOCUMENTS, truncating any existing file first; an IOException is only
 * printed.
 */
package com.alsaren.test.file;

import android.os.Environment;

import com.alsaren.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ModuleFileManagerTest {
	
	
	public void testWriteFile()
	{
		File path = Environment.getExternalStoragePublicDirectory(FileUtil.DIRECTORY_DOCUMENTS);
		path.getUsableSpace();
		path.canRead();
		path.canWrite();
		String aPath = path.getAbsolutePath();
		aPath += "/config.sub";
		try (FileOutputStream file = new FileOutputStream(aPath)) {
			byte [] buff = new byte[2];
			buff[0] = 1;
			buff[1] = 2;
			file.write(buff);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}

}
