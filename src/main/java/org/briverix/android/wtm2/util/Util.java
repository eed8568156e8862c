/*
 * Decides whether a process name falls under a fixed set of excluded system and vendor packages,
 * and plays a sound resource once with MediaPlayer. isExclude checks name prefixes against
 * EXCLUDE_PACKAGE_LIST. playMusic creates, starts and later releases one player per call, and
 * playMusicAsyn runs playMusic on a new thread. Apart from the constant list, nothing is shared
 * between calls.
 */
package org.briverix.android.wtm2.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

public class Util {

	/**
	 * Entries are prefixes, not full names: "android" also covers "android.process" and any other
	 * name beginning with "android", and "com.android.launcher" covers "com.android.launcher2".
	 */
	public static final String[] EXCLUDE_PACKAGE_LIST = { "system",
		"android", "android.process", "com.android.phone",
		"com.android.launcher", "com.android.providers",
		"com.android.deskclock", "com.android.serviceModeApp",
		"com.android.setting", "com.android.bugreport",
		"com.android.inputmethod", "com.android.googlesearch",
		"com.android.contacts", "com.android.fallback",
		"com.android.development", "com.android.term",
		"com.android.soundrecorder", "com.android.htclog",
		"com.android.debugtool", "com.android.htmlviewer",
		"com.android.htccontacts", "com.android.launcher2",
		"com.android.voicedialer", "com.android.bluetooth",
		"com.android.packageinstaller", "com.android.globalsearch",
		"com.android.calendar", "com.android.email",
		"com.android.app.uploader", "com.android.mms",
		"com.google.process", "com.google.android.providers",
		"com.google.android.server.checkin",
		"com.google.android.voicesearch",
		"com.google.android.googleapps",
		"com.google.android.partnersetup",
		"com.google.android.apps.maps:FriendService",
		"com.htc.fieldtest", "com.google.android.googlepartnersetup",
		"com.google.android.systemupdater",
		"com.google.android.location",
		"com.tmobile.myfaves",
		"com.samsung.inputmethod",
		"com.miware.co.kr.pantheon",
		"com.htc.provider.CustomizationSettings",
		"com.htc.CustomizationSetup",
		"com.htc.providers",
		"com.htc.dcs.service.cht",
		"com.htc.socialnetwork.provider",
		"com.htc.provider.settings",
		"com.htc.dcs.service",
		"com.htc.launcher",
		"com.htc.android.psclient",
		"com.motorola.hiddenmenu",
		"com.motorola.android.vvm.provider.VoiceMailsProvider"
		,"com.svox.pico"
	};
	
	/**
	 * Returns false for null, empty or whitespace-only input without scanning the list.
	 */
	public static boolean isExclude(String process){
		
		boolean hit = false;
		
		if(process!=null && process.trim().length()!=0)
		{
			for (String exclue : EXCLUDE_PACKAGE_LIST) {
				// Both sides are lowercased, so "COM.Android.Phone:ui" matches
				// "com.android.phone", and the loop stops at the first match.
				if(process.toLowerCase().startsWith( exclue.toLowerCase() ))
				{
					hit = true;
					break;					
				}					
			}
		}
		
		return hit;
	}
	  
    public static void playMusic(Context ctx,int musicId){  
        // create returns null when the resource can't be loaded, and the method then plays
        // nothing.
        MediaPlayer mediaPlayer = MediaPlayer.create(ctx, musicId);  
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {  
            @Override  
            public void onPrepared(MediaPlayer mediaPlayer) {  
                mediaPlayer.start();  
            }  
        });  
        // Releasing in these listeners frees the player once playback ends or fails, since the
        // method keeps no reference to it after returning.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {  
            @Override  
            public void onCompletion(MediaPlayer mp) {  
                mp.release();  
            }  
        });  
        mediaPlayer.setOnErrorListener(new OnErrorListener() {  
            @Override  
            public boolean onError(MediaPlayer mp, int what, int extra) {  
                mp.release();  
                return false;  
            }  
        });  
        // create() hands back an already prepared player, so start it here
        mediaPlayer.start();
    }  
      
    /**
     * Each call starts a new unnamed thread that does all of playMusic's setup, so the caller
     * doesn't wait while the resource loads.
     */
    public static void playMusicAsyn(final Context ctx,final int musicId){  
        Thread t = new Thread(){  
            public void run(){  
                playMusic(ctx, musicId);  
            }  
        };  
        t.start();  
    }   
	
}
