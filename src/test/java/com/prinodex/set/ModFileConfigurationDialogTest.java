package com.prinodex.set;

import com.prinodex.test.NEMTestBase;

import java.io.File;
import java.io.IOException;

import junit.framework.Assert;

import org.junit.Test;

public class ModFileConfigurationDialogTest extends NEMTestBase {

	@Test
	public void testGetNextAvailableFile() throws IOException
	{
		File dir = getTestOutputDiretory();
		
		if(!dir.exists()) dir.mkdirs();
		
		String pattern = "testfile*.dat";
		File f = ModFileConfigurationDialog.getNextAvailableFile(dir, pattern);
		// Expects the test output directory to hold no testfile000.dat yet.
		Assert.assertEquals("testfile000.dat", f.getName());
		// Creating the file takes 000, so the next call must return 001.
		f.createNewFile();
		f.deleteOnExit();
		
		f = ModFileConfigurationDialog.getNextAvailableFile(dir, pattern);
		Assert.assertEquals("testfile001.dat", f.getName());
		
	}
}
