package com.renronix.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class NoZoomControllWebView extends WebView{
	   /**  
	     * Instantiates a new web view.  
	     *  
	     * @param context  
	     *            the context  
	     * @param attrs  
	     *            the attrs  
	     * @param defStyle  
	     *            the def style  
	     */  
	    public NoZoomControllWebView(Context context, AttributeSet attrs,  
	            int defStyle) {  
	        super(context, attrs, defStyle);  
	       initZoom();
	    }  
	  
	    /**  
	     * Instantiates a new web view.  
	     *  
	     * @param context  
	     *            the context  
	     * @param attrs  
	     *            the attrs  
	     */  
	    public NoZoomControllWebView(Context context, AttributeSet attrs) {  
	        super(context, attrs);  
	        initZoom();
	    }  
	  
	    /**  
	     * Instantiates a new web view.  
	     *  
	     * @param context  
	     *            the context  
	     */  
	    public NoZoomControllWebView(Context context) {  
	        super(context);  
	        initZoom();
	    }  
	    
	    @SuppressLint("NewApi")
		private void initZoom(){
	    	// From Honeycomb on, settings keep pinch zoom but hide the buttons; older versions
	    	// reach the controller by reflection.
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
                /* Keep zooming but hide the on-screen zoom buttons. */  
               getSettings().setBuiltInZoomControls(true);  
               getSettings().setDisplayZoomControls(false);  
            } else {  
                getControlls();
            }  
            /* Disable the scrollbars. */  
            setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);  
            setHorizontalScrollBarEnabled(false);  
            setVerticalScrollBarEnabled(false);  
	    }
	    private ZoomButtonsController zoomController = null; 
	    private void getControlls(){  
	           try {  
	               Class webview = Class.forName("android.webkit.WebView");  
	              Method method = webview.getMethod("getZoomButtonsController");  
	              // On failure the trace is printed and zoomController stays null, so touches hide
	              // nothing.
	              zoomController = (ZoomButtonsController)method.invoke(this, null);  
	          } catch (Exception e) {  
	              e.printStackTrace();  
	           }  
	      }
	        
	    /**
	     * The controller is hidden again after each touch, because touches can show it.
	     */
	    public boolean onTouchEvent(MotionEvent event){  
	           super.onTouchEvent(event);  
	           if(zoomController != null){  
	              zoomController.setVisible(false);  
	           }  
	           // Every touch is claimed, whatever super returned, so the view keeps getting the
	           // rest of each gesture.
	           return true;  
	       }  
	  
	  
}
