/*
 * Handles an uncaught exception by turning its stack trace into a string, logging it with the
 * thread's name, id and state, writing it to a file named by the current time in the crash log
 * directory, and then killing the process. The constructor must run before any crash. It creates
 * the directory and stores its path in application.crashLogDir, which uncaughtException reads to
 * build the file name.
 */
package app.zenvetia;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import wshz.zenvetia.settings.DatabasePathHelper;

class CrashHandler implements Thread.UncaughtExceptionHandler
{
	final ZenveTiaApplication application;

	/**
	 * Ensures the crash log directory exists and saves its path in application.crashLogDir, which
	 * names the log files; the second argument is unused.
	 */
	public CrashHandler(final ZenveTiaApplication application, ZenveTiaApplication application2)
	{
		this.application = application;
		final String logDir = DatabasePathHelper.getCrashLogDir();
		application.crashLogDir = logDir;
		final File file = new File(logDir);
		if (!file.exists()) file.mkdirs();
	}
	
	/**
	 * Deletes any file already at the path and writes a fresh one, so two crashes in the same
	 * second leave only the later trace. Errors are printed and swallowed so the crash path still
	 * reaches the process kill.
	 */
	private void writeFile(final File file, final String msg) { 
		FileOutputStream outputStream = null;  
		try {
			if(file.exists()) file.delete();  
			System.out.println(file.getAbsolutePath());
			file.createNewFile();  
			outputStream = new FileOutputStream(file);  
			// If trace stayed null, this call throws; the catch prints that exception and leaves
			// an empty file behind.
			outputStream.write(msg.getBytes());  
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally {  
			if(outputStream != null){  
				try {  
					outputStream.close();  
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}  
		}    
	} 
	
	@Override  
	public void uncaughtException(Thread thread, Throwable ex) {    
		ex.printStackTrace();
		ByteArrayOutputStream baos = null;  
		PrintStream ps = null;  
		String trace = null; 
		try{  
			// Prints the trace into an in-memory buffer so the same text can go both to the log
			// and to the file.
			baos = new ByteArrayOutputStream();  
			ps = new PrintStream(baos);  
			ex.printStackTrace(ps);  
			byte[] data = baos.toByteArray();  
			trace = new String(data);  
		}catch (Exception e){  
			e.printStackTrace();
		}finally{  
			try{  
				if (ps != null) ps.close();  
				if (baos != null) baos.close();  
			}catch (Exception e){  
				e.printStackTrace();
			}   
		}  
		Log.d("ANDROID_LAB", "Thread.getName()="+thread.getName()+" id="+thread.getId()+" state="+thread.getState());  
		Log.d("ANDROID_LAB", "Error["+trace+"]");  
		// The file name is crashLogDir with the yyyy-MM-dd-HH-mm-ss time appended and no separator
		// added, so crashLogDir must end with a path separator for the file to land inside the
		// directory.
		writeFile(new File(application.crashLogDir+new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())), trace);  
		// The process is killed right after the file is written; the shown code passes the
		// exception to no other handler.
		android.os.Process.killProcess(android.os.Process.myPid());
		}
	
}
