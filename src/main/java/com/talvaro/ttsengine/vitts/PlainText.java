/*
 * Offers a plain text editor for the custom file: onCreate makes sure the file exists, builds its
 * path under external storage and loads its text into the box. The options menu toggles wrapping,
 * changes the text size through dip, and saves with or without leaving. Saving writes the whole
 * box back to the same path; unsaved edits are not written when the activity pauses.
 */
package com.talvaro.ttsengine.vitts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Edits custom.txt in the talvaRo folder on external storage. onPause makes clsTextProcessor
 * reload that file.
 */
public class PlainText extends Activity {
	EditText box;
    public static final int MenuWrap=Menu.FIRST;
    public static final int MenuZoomOut=Menu.FIRST+1;
    public static final int MenuZoomIn=Menu.FIRST+2;
    public static final int MenuSaveExit=Menu.FIRST+3;
    public static final int MenuSave=Menu.FIRST+4;
    public static final int MenuExit=Menu.FIRST+5;
	String customFile;
    /**
     * Holds the value the next wrap press passes to setHorizontallyScrolling, so it is the
     * opposite of the current state.
     */
    boolean wrap=true;
    /**
     * Size step changed by one per zoom press and multiplied by density in dip before use.
     */
    int dip=6;

	/**
	 * Multiplies by screen density and truncates; with density 1.5, the starting 6 gives 9.
	 */
	public int dip(int dips) {
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (dips * scale);
		}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary_editor);
		// Any exception during setup is swallowed, so the activity still opens, possibly with no
		// text loaded.
		try {
			// Called before the path is built so that open finds a file at it.
			clsTextProcessor.createCustomFile();
			File sdCard = Environment.getExternalStorageDirectory();
	        customFile=sdCard.getAbsolutePath();
	        customFile += "/" + "talvaRo";
	        customFile += "/" + "custom.txt";
			box=findViewById(R.id.box);
			box.setTextSize(dip(dip));
			box.setText(open(customFile));
			}
		catch (Exception e) {
			}
		}
	
	

	   public String open(String file) {
		   String text="";
		   try {
		    InputStreamReader instream=new InputStreamReader(new FileInputStream(file));
		    char[] buffer = new char[4096];
		    int read;
		    // Reads in 4096-char chunks with the platform default charset until read returns -1;
		    // on failure the error is toasted and any text read so far is returned, empty if
		    // opening failed.
		    while((read = instream.read(buffer))>=0){
		    	text+=new String(buffer, 0, read);
		    	}
		    instream.close();
		   	}
		   catch (Exception e) {
		    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		   }
		   return text;
		   }
		   
		   public void save(String file) {
		    try {
		    String content=box.getText().toString();
		    // Opening the stream truncates the file, so the box content replaces it entirely; the
		    // bytes use the platform default charset.
		    FileOutputStream outstream=new FileOutputStream(file);
		    try {
		    outstream.write(content.getBytes());
		    } finally {
		    outstream.close();
		    }
		   	}
		   catch (Exception e) {
		    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		   }
		   }

		   @Override
		   public boolean onCreateOptionsMenu (Menu menu) {
		    populateMenu(menu);
		    return(super.onCreateOptionsMenu(menu));
		    }
		   
		   @Override
		   public boolean onOptionsItemSelected (MenuItem item) {
		    // Item ids that applyMenuChoice does not handle fall through to the superclass.
		    return(applyMenuChoice(item) || super.onOptionsItemSelected(item));
		   }

		   public void populateMenu (Menu menu) {
		    menu.add(Menu.NONE,MenuWrap,0,R.string.talvaro_menu_wrap);
		    menu.add(Menu.NONE,MenuZoomOut,1,R.string.talvaro_menu_zoom_out);
		    menu.add(Menu.NONE,MenuZoomIn,2,R.string.talvaro_menu_zoom_in);
		    menu.add(Menu.NONE,MenuSaveExit,3,R.string.talvaro_menu_save_exit);
		    // Shares order 3 with MenuSaveExit.
		    menu.add(Menu.NONE,MenuSave,3,R.string.talvaro_menu_save);
		    menu.add(Menu.NONE,MenuExit,4,R.string.talvaro_menu_exit);
		    }
		   
		   public boolean applyMenuChoice (MenuItem item) {
		    boolean result=true;
		    switch (item.getItemId()) {
		    	// wrap starts true, so the first press turns horizontal scrolling on and line
		    	// wrapping off; the next press reverses that.
		    	case MenuWrap:box.setHorizontallyScrolling(wrap);wrap=!wrap;break;
		     	// dip has no lower bound, so repeated presses can reach zero or below.
		     	case MenuZoomOut:dip--;box.setTextSize(dip(dip));break;
		    	// Each press grows the size by one step, for example from 6 to 7.
		    	case MenuZoomIn:dip++;box.setTextSize(dip(dip));break;
		    	case MenuSaveExit:save(customFile);finish();break;
		    	case MenuSave:save(customFile);break;
		    	case MenuExit:finish();break;
		    	default:result=false; break;
		    	}
		    return(result);
		    }
		   
		   public void onPause() {
			   try {
				   // The reload runs on every pause, saved or not, so the processor gets the
				   // file's current contents; a read failure is only printed.
				   clsTextProcessor.readCustomFile();
			   } catch (IOException e) {
				   e.printStackTrace();
			   }
			   super.onPause();
		   }


}
