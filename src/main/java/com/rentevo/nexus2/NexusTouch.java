/*
 * Recognizes touch gestures: a GestureOverlayView matches single strokes against a gesture library
 * loaded from a raw resource, while a GestureDetector tracks down, scroll, double-tap and fling
 * events and records the touch path as vertices. The static onTouchEvent forwards to the most
 * recently constructed instance through self, so an instance must exist first. Construction needs
 * the activity's layout to contain the gestures overlay. The recognized name lives in the static
 * gestureName: onDown and initGestureName clear it, recognition or a double tap sets it, and
 * getGestureName returns it only while checking is on.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;

import java.util.ArrayList;
import java.util.Iterator;

public class NexusTouch {

	private int flingDirections = 0;
	
	public static final int FLING_BOTH = 0;
	public static final int FLING_HORIZONTAL = 1;
	public static final int FLING_VERTICAL = 2;
	
	private static final int R_TO_L = 0;
	private static final int L_TO_R = 1;
	private static final int B_TO_T = 2;
	private static final int T_TO_B = 3;
	
	private OnFlingPerformedListener onFlingPerformedListener;
	
	private static Toast toast;
	/**
	 * Fling thresholds shared by all instances, in pixels per second and pixels; the defaults hold
	 * until setSimpleFling enables fling with new values.
	 */
	private static int nThresholdVelocity = 200;   
	private static int nMinDistance = 120;
	private static String gestureName = null;
	
	/**
	 * One recorded touch point; draw is false for the point that starts a path and true for points
	 * reached while moving.
	 */
	public class Vertex
	{
		float x, y;
		boolean draw;
		
		Vertex(float x, float y, boolean draw)
		{
			this.x=x; this.y=y;
			this.draw=draw;
		}
	}
	
	private Context context = null;
	
	private boolean isSingleReact = true;
	private boolean isDoubleTab = false;
	private boolean isShowGestureLine = false;  
	private boolean isSimpleFling = false;
	
	private ArrayList<Vertex> arVertex = new ArrayList<Vertex>();
	
	/**
	 * Minimum recognizer score for a stroke to count as a named gesture.
	 */
	private static final double DEFAULT_PREDICTION_LIMIT = 2.0;
	/**
	 * Last constructed instance, used by the static onTouchEvent and by GestureListener.
	 */
	private static NexusTouch self = null;
	
	private GestureOverlayView gestures = null;
	
	private boolean isGesture = false;   
	private boolean isCheckGesture = false;   

	private GestureLibrary gLib;
	
	public void SetCheckGesture(boolean bCheck)
	{
		isCheckGesture = bCheck;
	}
	
	public void setShowGestureLine(boolean b)
	{
		isShowGestureLine = b;
		if(gestures != null)
		{
			gestures.setGestureVisible(b);
		}
	}
	
	/**
	 * Only the first prediction is considered. With a score of at least 2.0 its name becomes
	 * gestureName, otherwise GESTURE_NONE, so a best score of 1.5 yields GESTURE_NONE. With no
	 * predictions, gestureName is left unchanged.
	 */
	private GestureOverlayView.OnGesturePerformedListener handleGestureListener = 
		new GestureOverlayView.OnGesturePerformedListener() {
			public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) 
			{
				if(isCheckGesture)
				{
					Log.i("[NexusTouch Gestures]", "onGesturePerformed in!!!");
					ArrayList<Prediction> predictions = gLib.recognize(gesture);
					
					Log.i("[NexusTouch Gestures]", "onGesturePerformed predictions size : "+predictions.size());
					
					if(predictions.size()>0)
					{
						Prediction prediction = predictions.get(0);
						Log.i("[NexusTouch Gestures]", "onGesturePerformed score : "+prediction.score+", name : "+prediction.name);
						
						if(prediction.score >= DEFAULT_PREDICTION_LIMIT)
						{
							gestureName = new String(prediction.name);
							Log.i("[NexusTouch Gestures]", "onGesturePerformed name : "+gestureName);
						}
						else
						{
							gestureName = new String("GESTURE_NONE");
							Log.i("[NexusTouch Gestures]", "onGesturePerformed name : "+gestureName);
						}
					}
				}
	         }
	};
	
	public NexusTouch(Context context)
	{
		this.context = context;
		this.Initialize();
	}
	
	public void Initialize()
	{
		// self is set before the library loads, so the static handlers reach this instance; a
		// failed load is only logged and setup continues.
		self = this;
		isSingleReact = true;
		gLib = GestureLibraries.fromRawResource(context, R.raw.gestures);
		if (!gLib.load()) {			
			Log.w("android.gesture", "could not load gesture library!!");
			
			System.out.println("could not load gesture library!!");
		}
		
		System.out.println("gesture library is loaded!!");
		gestures = (GestureOverlayView) GunnerActivity.getMyActivity().findViewById(R.id.gestures);
		gestures.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_SINGLE);
		// Giving uncertain strokes the normal gesture color makes the drawn line look the same
		// before and after recognition.
		gestures.setUncertainGestureColor(gestures.getGestureColor());
		gestures.setOrientation(GestureOverlayView.ORIENTATION_HORIZONTAL);
				
		// Starts with recognition off, which also strips any listeners from the overlay.
		setGestureEnable(false);
	}

	public void setSimpleFling(boolean b, int nVelocityMin, int nDistanceMin)
	{
		isSimpleFling = b;
		
		if(isSimpleFling)
		{
			nThresholdVelocity = nVelocityMin;
			nMinDistance = nDistanceMin;
		}
	}
	
	public void setGestureEnable(boolean b)
	{
		// Enabling attaches the recognizer and turns the overlay's event interception off;
		// disabling turns interception back on, hides the stroke and removes all overlay
		// listeners.
		isGesture = b;
		
		if(isGesture)
		{
			gestures.addOnGesturePerformedListener(handleGestureListener);
			gestures.setGestureVisible(isShowGestureLine);
			gestures.setEventsInterceptionEnabled(false);
		}
		else
		{
			gestures.setEventsInterceptionEnabled(true);
			gestures.setGestureVisible(false);
			gestures.removeAllOnGesturePerformedListeners();
			gestures.removeAllOnGestureListeners();
		}
	}

	/**
	 * Returns null while checking is off, and in that case also clears any stored name.
	 */
	public String getGestureName()
	{
		String str = null;
		if(isCheckGesture)
		{
			str = gestureName;
		}
		else
		{
			System.out.println("getGestureName was NULLLLL");
			if(gestureName!=null){gestureName = null;}
		}
		
		return str;
	}
	
	public void initGestureName()
	{
		System.out.println("[Debug NexusTouch] call initGestureName :::::");
		isDoubleTab = false;
		if(gestureName!=null){gestureName = null;}
		// The path is cleared only while it is being recorded, that is when gestures and the line
		// display are both on.
		if(isGesture && isShowGestureLine)
		{
			arVertex.clear();	System.out.println("[Debug NexusTouch] call arVertex.clear() :::::");
		}
	}
	
	public static boolean onTouchEvent(MotionEvent event) {
		System.out.println("[DEBUG NexusTouch] CALL onTouchEvent");
		// With neither gesture mode nor simple fling on, events are reported as unhandled without
		// reaching the detector.
		if(self.isGesture || self.isSimpleFling)
		{
			return self.gestureScanner.onTouchEvent(event);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Routes detector callbacks to GestureListener, whose handlers call back into the instance
	 * through self.
	 */
	private final GestureDetector gestureScanner = new GestureDetector( new GestureListener() );
	
	private boolean onSingleTab()
	{
		return false;
	}
	
	private void initSettingGesture(){
		gestureName = new String("GESTURE_NONE");
	}
	
	/**
	 * Marks the tap so the following onDown keeps DOUBLE_TAB instead of clearing it; onUp resets
	 * the mark.
	 */
	private boolean onDoubleTap(int x, int y)
    {
		if(isGesture && isCheckGesture)
		{
			Log.i("[NexusTouch Gestures]", "onDoubleTap name : "+gestureName);
			gestureName = new String("DOUBLE_TAB");
			isDoubleTab = true;
		}
		return false;
    }
	
	/**
	 * Begins a new path with a non-drawing start vertex and clears the previous name, unless a
	 * double tap is in progress.
	 */
	private void onDown(float x, float y)
	{
		if(isGesture && !isDoubleTab)
		{
			if(gestureName!=null){gestureName = null;}
			if(isShowGestureLine)
			{
				arVertex.clear();
				arVertex.add(new Vertex(x,y,false));
			}
		}
	}
	
	private void onScroll(float x, float y)
	{
		if(isGesture && isCheckGesture)
		{
			if(isShowGestureLine)
			{
				arVertex.add(new Vertex(x, y, true));
			}
		}
	}
	
	/**
	 * Closes the path with a final drawing vertex; it is reached only from onFling, so a press
	 * that ends without a fling adds no end point.
	 */
	private void onUp(float x, float y)
	{
		if(isGesture)
		{
			if(isShowGestureLine)
			{
				arVertex.add(new Vertex(x,y,true));
			}			
			isDoubleTab = false;
		}
	}
	
	public interface OnFlingPerformedListener
	{
		public void onFlingPerformed(int ndirection);
	}
	
	/**
	 * Every handler returns false, so the detector reports events as not consumed.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		
		public boolean onDown(MotionEvent e)
		{
			self.onDown(e.getX(),e.getY());

			return false;
		}
		
		
		// event when double tap occurs
		public boolean onDoubleTap(MotionEvent e)
		{
			int x = (int)e.getX();
			int y = (int)e.getY();
			self.onDoubleTap(x, y);
			
			return false;
		}
		
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}
		
						
		@Override
		public void onLongPress(MotionEvent e)
		{
		}
	
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// Records the current position e2, not the start e1.
			self.onScroll(e2.getX(), e2.getY());
			return false;
		}
		
		
		// event when down and up is fast, and make one point
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			self.onSingleTab();
			return false;
		}
		
		
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			self.onSingleTab();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			System.out.println("****** [NexusTouch][DEBUG] onFling  vX:"+velocityX+", vY:"+velocityY);
			if(isSimpleFling)
			{
				// Slope of the fling line: for dx 50 and dy -200, m is -4, giving a vertical
				// upward fling whose distance of 200 is compared with nMinDistance. Equal x values
				// give an infinite float slope, still vertical, while a zero-length fling gives
				// NaN and falls into the horizontal branch.
				float m = ( e2.getY()-e1.getY() )/( e2.getX() - e1.getX() );
				// A slope steeper than 1 means a vertical fling.
				if(Math.abs(m) > 1)
				{
					if(velocityY < 0 )
					{
					    float dist = e1.getY()-e2.getY();
					    if(dist > nMinDistance)
					    {
					       float velocity = Math.abs(velocityY);
					       if(velocity > nThresholdVelocity)
					       {
					       }
					    } 
					}
					else
					{
					    float dist = e2.getY()-e1.getY();
					    if(dist > nMinDistance)
					    {
					    }
					} 
				}
				else
				{
					if(velocityX < 0 )
				    {         
				        float dist = e1.getX() - e2.getX();
				        float velocity = Math.abs(velocityX);
				        if(dist > nMinDistance )
				        {
				        }
				    
				    }else
				    {
				        float dist = e2.getX() - e1.getX();
				        float velocity = Math.abs(velocityX);
				        if(dist>  nMinDistance&& velocity > nThresholdVelocity )
				        {
				        }
				    }
					 
				}
			}
			
			// Runs whether or not simple fling is on, adding the end point and clearing the
			// double-tap mark.
			self.onUp(e2.getX(), e2.getY());

			return false;
		}
		
	}   
	
	public void setOnFlingPerformedListener(OnFlingPerformedListener onFlingPerformedListener)
	{
		this.onFlingPerformedListener = onFlingPerformedListener;
	}
	
	public void setSingleReact(boolean b)
	{
	  isSingleReact = b;
	}
	
	public void setFlingDirections(int directions)
	{
		this.flingDirections = directions;
	}
	
	public int getFlingDirections()
	{
		return this.flingDirections;
	}
	
	/**
	 * Number of recorded vertices, 0 when no path exists.
	 */
	public int getFlingLength()
	{
		if(arVertex.isEmpty())
		{
			return 0;
		}
		else
		{
			return arVertex.size();
		}
	}
	
	public int convertScreenX(int x)
	{
		return 0;
	}
	
	public int convertScreenY(int y)
	{
		return 0;
	}
	
	/**
	 * -1 when there is no path; otherwise the last vertex's x, truncated to int and passed through
	 * convertScreenX.
	 */
	public int getFlingLastX()
	{
		int nValue = -1;
		
		if(!arVertex.isEmpty())
		{
			Vertex v = arVertex.get(arVertex.size()-1);
			nValue = convertScreenX((int) v.x);
		}
		
		return nValue;
	}
	
	public int getFlingLastY()
	{
		int nValue = -1;
		
		if(!arVertex.isEmpty())
		{
			Vertex v = arVertex.get(arVertex.size()-1);
			nValue = convertScreenY((int) v.y);
		}

		
		return nValue;
	}
	
	/**
	 * null when there is no path; otherwise one entry per vertex in recording order, each
	 * truncated and passed through convertScreenX.
	 */
	public int[] getFlingX()
	{
		int[] value = null;
		
		if(!arVertex.isEmpty())
		{
			value = new int[arVertex.size()];
			int i=0;
			Iterator<Vertex> it = arVertex.iterator();
			while(it.hasNext())
			{
				value[i++] = convertScreenX((int) it.next().x);
			}
		}
		
		return value;
	}
	
	public int[] getFlingY()
	{
		int[] value = null;
		
		if(!arVertex.isEmpty())
		{
			value = new int[arVertex.size()];
			int i=0;
			Iterator<Vertex> it = arVertex.iterator();
			while(it.hasNext())
			{
				value[i++] = convertScreenY((int) it.next().y);
			}
		}
		
		return value;
	}
	
}
