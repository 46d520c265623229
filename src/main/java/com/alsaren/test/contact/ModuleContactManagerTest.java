/*
 * Drives the contact module by hand. Each method takes the shared DhModuleManager instance, asks
 * it for the module registered under one AndroidCommand, and fills an AndroidTask with that
 * command's code. Where the command needs input, it also adds a UTF-8 JSON body, then hands the
 * task to RecvCommand. Nothing is asserted, so the outcome is whatever the module does with the
 * task. Two methods cast the module to ModuleContactManager and call its save helpers directly,
 * and main only prints a formatted duration.
 */
package com.alsaren.test.contact;

import android.content.ContentProviderOperation;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.contact.ModuleContactManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleContactManagerTest {
	
	public void testGetAccountList()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeGetAccountList);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeGetAccountList.code;
		// No data is set, so the module receives a task whose body is whatever AndroidTask holds
		// by default.
		contact.RecvCommand(at);
		
	}
	
	
	public void testSaveContact()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeDoContactSave);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeDoContactSave.code;
		try {
			// Builds the save request with an empty contactId, operateType "0", groupsAdd holding
			// ids 1 and 3, and an empty groupsDelete list.
			JSONObject o = new JSONObject();
			o.put("contactId", "");
			o.put("operateType", "0");
			JSONArray groupsDelete = new JSONArray();
			o.put("groupsDelete", groupsDelete);
			
			JSONArray groupsAdd = new JSONArray();
			groupsAdd.put("1");
			groupsAdd.put("3");
			o.put("groupsAdd", groupsAdd);
			
			JSONArray properties = new JSONArray();
			o.put("properties", properties);
			
			JSONObject email = new JSONObject();
			JSONObject address = new JSONObject();
			JSONObject name = new JSONObject();
			
			// The three property objects join the array before they are filled. org.json keeps the
			// object references, so the puts below still appear in the serialized body.
			properties.put(email);
			properties.put(address);
			properties.put(name);
			
			email.put("mimeType", "vnd.android.cursor.item/email_v2");
			email.put("type", "1");
			email.put("index", "0");
			email.put("value", "contact@mail.example");
			email.put("operateType", "0");
			
			address.put("mimeType", "vnd.android.cursor.item/postal-address_v2");
			address.put("type", "1");
			address.put("index", "1");
			address.put("value", "大家好北京");
			address.put("operateType", "0");
			
			name.put("mimeType", "vnd.android.cursor.item/name");
			name.put("type", "1");
			name.put("index", "0");
			// The name value packs its parts into one string separated by newlines, the same
			// layout as the name property sent in testSaveContactProperty.
			name.put("value", "Sai\nSee\nSam");
			name.put("operateType", "0");
			
			
			// Serialization comes last so every field set above is included. If anything in the
			// try block throws, the trace is printed and RecvCommand below still runs, with the
			// task's data never set by this method.
			at.data = o.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		contact.RecvCommand(at);
		
	}
	
	
	public void testGetContactCount()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeGetContactCount);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeGetContactCount.code;
		contact.RecvCommand(at);
		
	}
	
	public void testGetContactList()
	{
		
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeGetContactList);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeGetContactList.code;
		contact.RecvCommand(at);	
		
	}
	
	public void testGetContactGroup()
	{
		
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeGetContactGroup);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeGetContactGroup.code;
		contact.RecvCommand(at);	
		
	}
	
	
	public void testAddContactToGroup()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeAddContactToGroup);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeAddContactToGroup.code;
		try {
			// The body names contact 11911 and group ids 3 and 27; testRemoveContactToGroup sends
			// the identical body for the opposite command.
			at.data   = "{\"contactId\":\"11911\",\"groupIds\":[\"3\",\"27\"]}".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		contact.RecvCommand(at);
	}
	
	public String testSaveContactCreateContact()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		// The module is looked up under the remove-from-group command and cast, so this works only
		// if that command is registered to a ModuleContactManager; otherwise the cast throws
		// ClassCastException.
		ModuleContactManager contact = (ModuleContactManager)mg.getModule(AndroidCommand.kCommandTypeRemoveContactFromGroup);		
		// With both arguments null, the returned array is read as the contact id at index 0 and
		// the raw contact id at index 1. The property inserts below use the contact id, while the
		// account assignment uses the raw contact id.
		String [] infos = contact.saveContactCreateContact(null, null);
		String contactId = infos[0];
		String rawContactId = infos[1];
		
		contact.saveContactInsertProperty(contactId, "vnd.android.cursor.item/phone_v2", "1", "Home", "15550001234");
		contact.saveContactInsertProperty(contactId, "vnd.android.cursor.item/nickname", "1", "Home", "tester2");
		contact.saveContactSetRawContactAccount(rawContactId, "account@mail.example", "com.google");
		return contactId;
	}
	
	
	public void testDoGetContactPropertyTypeLabels()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		ModuleContactManager contact = (ModuleContactManager)mg.getModule(AndroidCommand.kCommandTypeGetContactTypelabel);	
		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeGetContactTypelabel.code;
		contact.RecvCommand(at);
		
		
	}
	
	public void testSaveContactProperty()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		ModuleContactManager contact = (ModuleContactManager)mg.getModule(AndroidCommand.kCommandTypeRemoveContactFromGroup);		
		// Inserts run straight away and return the new row id. Each update and the final delete
		// are only queued in ops and take effect together in the applyBatch call at the end.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Every property follows one pattern: insert a value for contact 11911, then queue an
		// update of that row id (made a decimal string by id+"") to the value with "00" appended.
		// For example, 15550001234 becomes 1555000123400.
		long id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/phone_v2", "1", "Home", "15550001234");
		contact.saveContactUpdateProperty(ops, "1", "Home", "1555000123400", id+"", "vnd.android.cursor.item/phone_v2");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/email_v2", "1", "Home", "15550001234@mail.example");
		contact.saveContactUpdateProperty(ops, "1", "Home", "1555000123400@mail.example", id+"", "vnd.android.cursor.item/email_v2");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/im", "4", "Home", "897653");
		contact.saveContactUpdateProperty(ops, "4", "Home", "89765300", id+"", "vnd.android.cursor.item/im");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/nickname", "1", "Home", "Sai");
		contact.saveContactUpdateProperty(ops, "1", "Home", "Sai00", id+"", "vnd.android.cursor.item/nickname");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/organization", "1", "Home", "qixingshi");
		contact.saveContactUpdateProperty(ops, "1", "Home", "qixingshi00", id+"", "vnd.android.cursor.item/organization");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/postal-address_v2", "1", "Home", "中国");
		contact.saveContactUpdateProperty(ops, "1", "Home", "中国00", id+"", "vnd.android.cursor.item/postal-address_v2");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/website", "1", "Home", "http://blog.csdn.net");
		contact.saveContactUpdateProperty(ops, "1", "Home", "http://blog.csdn.net00", id+"", "vnd.android.cursor.item/website");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/note", "1", "Home", "个红股sdfasdfa\nasdfasdasd");
		contact.saveContactUpdateProperty(ops, "1", "Home", "个红股sdfasdfa\nasdfasdasd00", id+"", "vnd.android.cursor.item/note");
		
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/name", "1", "Home", "firstName\nMiddleName\nlastName");
		contact.saveContactUpdateProperty(ops, "1", "Home", "firstName\nMiddleName\nlastName00", id+"", "vnd.android.cursor.item/name");
		
		// A second note row is inserted here only so that its id can be queued for deletion
		// through saveContactDeleteProperty.
		id = contact.saveContactInsertProperty("11911", "vnd.android.cursor.item/note", "1", "Home", "个红股sdfasdfa\nasdfasdasd");
		contact.saveContactDeleteProperty(ops, id+"");
		try {
			// The whole batch goes to the com.android.contacts authority in one call, and any
			// exception it throws is printed.
			contact.getContext().getContentResolver().applyBatch("com.android.contacts",ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void testRemoveContactToGroup()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeRemoveContactFromGroup);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeRemoveContactFromGroup.code;
		try {
			at.data   = "{\"contactId\":\"11911\",\"groupIds\":[\"3\",\"27\"]}".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		contact.RecvCommand(at);
	}
	
	public void testGetContactOfGroup()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeGetContactsOfOneGroup);		
		AndroidTask at = new AndroidTask();
		at.commandType = AndroidCommand.kCommandTypeGetContactsOfOneGroup.code;
		try {
			// Asks for the contacts of the group whose id is 6.
			at.data   = "{\"id\":\"6\"}".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		contact.RecvCommand(at);
		
	}
	
	public void testDoContactUpdate()
	{
		DhModuleManager mg = DhModuleManager.getInstance();
		DhModule contact = mg.getModule(AndroidCommand.kCommandTypeDoContactSave);		
		// Each iteration builds a fresh AndroidTask and sends the identical save body, with
		// contactId 0, rawContactId 1 and an empty properties list.
		for(int i=0;i<10;i++)
		{
			AndroidTask at = new AndroidTask();
			
			try {
				at.data   = "{\"contactId\":\"0\",\"rawContactId\":\"1\",\"displayName\":\"11\",\"firstName\":\"名字\",\"lastName\":\"姓\",\"isName\":\"false\",\"groupDataId\":\"0\",\"groupId\":\"1\",\"operateType\":\"0\",\"properties\":[]}".getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			at.commandType = AndroidCommand.kCommandTypeDoContactSave.code;
			contact.RecvCommand(at);
		}
		
	}
    
	public static void main(String[] args)
	{
		
		long duration_second = 4181;
		// Splits seconds into hours, minutes and seconds. For 4181, 4181/3600 gives 1 hour, the
		// remainder 581 gives 581/60 = 9 minutes, and 581%60 gives 41 seconds, printed as
		// 01:09:41.
		String duration = String.format("%02d:%02d:%02d", duration_second/3600, (duration_second%3600)/60, (duration_second%3600)%60);
		System.out.println(duration);
	}

}
