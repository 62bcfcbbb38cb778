/*
 * Lists the voices from CheckVoiceData.getVoices and lets the user download or delete each one's
 * data file. Each row's button, or a tap on the row, opens a confirmation dialog: download hands
 * the file's URL and local path to the system DownloadManager, and delete removes the file
 * directly. A finished download arrives through the onComplete receiver, registered in onCreate
 * and unregistered in onDestroy. Both that receiver and a successful delete refresh the list and
 * call sendCompleteBroadcast so the TTS service rereads its languages. The UI strings are loaded
 * into static fields in onCreate and read later by the adapter and the receiver.
 */
package com.talvaro.ttsengine.vitts;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class DownloadVoiceData extends ListActivity {
	private Context mContext;
	/**
	 * Custom action broadcast alongside the standard TTS data-installed action, here and in
	 * CheckVoiceData.
	 */
	public static final String BROADCAST_LANGUAGES_UPDATED = "com.talvaro.ttsengine.vitts.LANGUAGES_UPDATED";
	/**
	 * Static and filled in onCreate, so these hold null until the first onCreate has run.
	 */
	private static String talvaro_alert_download_error;
    private static String talvaro_download_voice_list;
    private static String talvaro_download_voice_data;
    private static String talvaro_delete_voice_data;
    private static String talvaro_download_started;
    private static String talvaro_download;
    private static String talvaro_cancel;
    private static String talvaro_delete;
    private static String talvaro_confirm_delete;
    private static String talvaro_voice_deleted;
    private static String talvaro_voice_downloaded;

    private VoiceListAdapter mListAdapter;

	
	/**
	 * Does not look at the download id in the intent, so each completion it receives shows the
	 * toast, refreshes the list and rebroadcasts.
	 */
	BroadcastReceiver onComplete=new BroadcastReceiver() {
		  public void onReceive(Context ctxt, Intent intent) {
	            	Toast toast = Toast.makeText(ctxt, talvaro_voice_downloaded, Toast.LENGTH_SHORT);
					toast.show();
	            	
	            	mListAdapter.refresh();
	            	sendCompleteBroadcast();
		  }
		};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        Resources res = getResources();

        talvaro_alert_download_error =res.getString(R.string.talvaro_alert_download_error);
        talvaro_download_voice_list=res.getString(R.string.talvaro_download_voice_list);
        talvaro_download_voice_data=res.getString(R.string.talvaro_download_voice_data);
        talvaro_delete_voice_data=res.getString(R.string.talvaro_delete_voice_data);
        talvaro_download_started=res.getString(R.string.talvaro_download_started);
        talvaro_download=res.getString(R.string.talvaro_download);
        talvaro_cancel=res.getString(R.string.talvaro_cancel);
        talvaro_delete=res.getString(R.string.talvaro_delete);
        talvaro_confirm_delete=res.getString(R.string.talvaro_confirm_delete);
        talvaro_voice_deleted=res.getString(R.string.talvaro_voice_deleted);
        talvaro_voice_downloaded=res.getString(R.string.talvaro_voice_downloaded);

        // Registered before the adapter is created, so onComplete relies on mListAdapter being set
        // by the time a completion arrives; onDestroy unregisters it to match.
        registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// The adapter constructor may start CheckVoiceData when no valid voice is found.
		mListAdapter = new VoiceListAdapter(this);
		setListAdapter(mListAdapter);
		mContext = this;
		}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(onComplete);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding the list on resume picks up files added or removed while the activity was
		// away, and rebinding rows brings back action buttons hidden after a download was started.
		mListAdapter.refresh();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(R.string.voice_list_update);
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The only item is voice_list_update.
    	mListAdapter.refresh();
    	return true;
    }
	
	/**
	 * Binds the current voice list to rows; each row reads its voice by position, and refresh
	 * replaces the whole list.
	 */
	private class VoiceListAdapter extends BaseAdapter {
 	   
	     private ArrayList<Voice> mVoiceList;
	     private LayoutInflater mInflater;
	     private Context mContext; 
	 	
		 public VoiceListAdapter(Context context) {
	         mContext = context;
	 	     mInflater = LayoutInflater.from(mContext);
	 	     mVoiceList=CheckVoiceData.getVoices(getApplicationContext());
		     // An empty list means no record passed validation; CheckVoiceData is launched to
		     // create the data directory and default voice file, but this list is not rebuilt
		     // until refresh.
		     if (mVoiceList.isEmpty()) {
		         Intent intent = new Intent(mContext, CheckVoiceData.class);
		         startActivity(intent);
		     }
		       
	     }
		 
		 public void refresh() {
			 // Replaces the list instead of updating entries in place, then notifyDataSetChanged
			 // makes the ListView rebind every visible row.
			 mVoiceList=CheckVoiceData.getVoices(getApplicationContext());
			 notifyDataSetChanged();
		 }
	     
	     public int getCount() { return mVoiceList.size();     }
	     /**
	      * Returns the position itself rather than the Voice; code in this file reads mVoiceList
	      * directly.
	      */
	     public Object getItem(int position) { return position;      }
	     public long getItemId(int position) {      return position;      }
	     
	     
	     
	 	public View getView(final int position, View convertView, ViewGroup parent) {


	         // Reuses a recycled row view when the ListView supplies one, so every text, icon,
	         // visibility and listener below is reset for this position.
	         if(convertView == null )
	         {
	        	 convertView = mInflater.inflate(R.layout.view_voice_manager, parent, false);   
	         }
	         TextView idView= convertView.findViewById(R.id.voice_manager_voice_speaker);
	         idView.setText(mVoiceList.get(position).getSpeakerName());
	         
	         idView= convertView.findViewById(R.id.voice_manager_voice_description);
	         idView.setText(mVoiceList.get(position).getVoiceQuality());

	         idView= convertView.findViewById(R.id.voice_manager_voice_variant);
	         idView.setText(mVoiceList.get(position).getVariant());

	         final ImageButton actionButton = convertView.findViewById(R.id.voice_manager_action_image);
	         // Available voices show a delete icon, others a download icon; the content
	         // description names the same action for accessibility.
	         actionButton.setImageResource(mVoiceList.get(position).isAvailable() ? R.drawable.ic_action_delete : R.drawable.ic_action_download);
	         actionButton.setContentDescription(mVoiceList.get(position).isAvailable() ? (talvaro_delete_voice_data+" "+mVoiceList.get(position).getSpeakerName()+" ("+mVoiceList.get(position).getVoiceQuality()+")")  : (talvaro_download_voice_data+" "+mVoiceList.get(position).getSpeakerName()+" ("+mVoiceList.get(position).getVoiceQuality()+")"));
	         // Needed because a recycled row may have had its button hidden after an earlier
	         // download start.
	         actionButton.setVisibility(View.VISIBLE);
	         
	         actionButton.setOnClickListener(new android.view.View.OnClickListener() {
		            public void onClick(View v) {
		        	    // Looks up the voice at click time, not bind time, so it uses the list as
		        	    // it stands when tapped.
		        	    final Voice vox = mVoiceList.get(position);

		        	    if (!vox.isAvailable()){
		            	    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		            	    builder.setMessage(talvaro_download_voice_data+": "+mVoiceList.get(position).getSpeakerName()+" ("+mVoiceList.get(position).getVoiceQuality()+") ?");
		            	    builder.setCancelable(false);
		            	    builder.setPositiveButton(talvaro_download, new DialogInterface.OnClickListener() {
		            	           public void onClick(DialogInterface dialog, int id) {
		            	        	    // As in CheckVoiceData, mkdirs creates the parent folders
		            	        	    // and delete removes the leaf directory it also made, or
		            	        	    // an old file at the path, so the download can write
		            	        	    // there.
		            	        	    File f = new File(vox.getPath());
						        		f.mkdirs();
						        		f.delete();
							            // The URL is the base path joined directly with the
							            // voice's file name; no separator is added here.
							            String url = Voice.getDownloadURLBasePath() + vox.getFileName();
							            clsGlobal.LogD("Download voice data: " + url);
						               
							            try {
							            	  DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
							            	  request.setDescription(talvaro_download_voice_data+": "+vox.getSpeakerName()+" ("+vox.getVoiceQuality()+")");
							            	  request.setTitle(talvaro_download_voice_data+" talvaRo");
							            	  // Points the download at the voice's own path so
							            	  // isAvailable finds the file there once it is
							            	  // finished.
							            	  request.setDestinationUri(Uri.fromFile(new File(vox.getPath())));
				
							            	  DownloadManager manager = (DownloadManager)mContext.getSystemService(DOWNLOAD_SERVICE);  
			
							            	  manager.enqueue(request);
							        		  Toast toast = Toast.makeText(mContext, talvaro_download_started, Toast.LENGTH_SHORT);
							        		  toast.show();
							        		  // Hiding the button stops a second request for the
							        		  // same voice until the row is rebound.
							        		  actionButton.setVisibility(View.INVISIBLE);
							        	  }
						        	catch (Exception e) {
						        	  Toast toast = Toast.makeText(mContext, talvaro_alert_download_error, Toast.LENGTH_SHORT);
						        		 toast.show();
						        	  }		            	           }
		            	       }).setNegativeButton(talvaro_cancel, new DialogInterface.OnClickListener() {
		            	           public void onClick(DialogInterface dialog, int id) {
		            	                dialog.cancel();
		            	         }
		            	       });

		            	  AlertDialog alert = builder.create();
		            	  alert.show();	

		        	    }
		        	    else {
		        	    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			            	    builder.setMessage(talvaro_confirm_delete+" "+
			            	    		mVoiceList.get(position).getSpeakerName()+" ("+
			            	    		mVoiceList.get(position).getVoiceQuality()+") ?");
			            	    builder.setCancelable(false);
			            	    builder.setPositiveButton(talvaro_delete, new DialogInterface.OnClickListener() {
			            	           public void onClick(DialogInterface dialog, int id) {
			            	        	   
			            	                File f = new File(vox.getPath());
						               	   // A failed delete changes nothing and shows no message;
						               	   // only success notifies the TTS service and updates the
						               	   // list.
						               	   if (f.delete())
						               	   {
						                		  sendCompleteBroadcast(); 
			            	        		      
						                		  // Resolves to the adapter's own refresh, since this
						                		  // dialog is built inside the adapter.
						                		  refresh();
						                		  
						                		  Toast toast = Toast.makeText(mContext, talvaro_voice_deleted, Toast.LENGTH_SHORT);
						                		  toast.show();
						               	   }
			            	           }
			            	       }).setNegativeButton(talvaro_cancel, new DialogInterface.OnClickListener() {
			            	           public void onClick(DialogInterface dialog, int id) {
			            	                dialog.cancel();
			            	         }
			            	       });

			            	  AlertDialog alert = builder.create();
			            	  alert.show();
			        	}
		        	   
			       }});
	         // A tap anywhere on the row behaves like tapping its action button and opens the same
	         // dialog.
	         convertView.setOnClickListener(new android.view.View.OnClickListener() {
	                public void onClick(View v) {
			        	   actionButton.performClick();
		        }});
	         return convertView;
	     }
	 }
	
	/**
	 * Sends the standard data-installed action and then this app's languages-updated action.
	 * Unlike CheckVoiceData, it always adds the installed extra, whatever the platform version.
	 */
	private void sendCompleteBroadcast() {
		  Intent intent = new Intent(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED);

          // Hack to support ancient versions of the spec. Notify the
          // TTS service that it should reset its list of available
          // languages.
          intent.putExtra(TextToSpeech.Engine.EXTRA_TTS_DATA_INSTALLED, TextToSpeech.SUCCESS);

		  sendBroadcast(intent);    
		  
          intent = new Intent(BROADCAST_LANGUAGES_UPDATED);

          sendBroadcast(intent);
	}	
}
