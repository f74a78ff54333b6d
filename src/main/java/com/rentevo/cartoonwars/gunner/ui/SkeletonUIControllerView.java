/*
 * Drives the game's on-screen UI from integer status codes: one full-screen touch area, a text
 * field and a number field taken from the activity layout, and a news view. onInitialize builds
 * and registers the touch area and looks up both fields, so it must run before setUIState or the
 * field helpers are used. setUIState switches on the current uiStatus to show the touch area, a
 * soft-keyboard field or the news view, or to finish the activity. hideAllUI hides every sub-area
 * and both fields. All field work is posted to mHandler, so it runs later on the looper of the
 * thread that built this view, in the order it was posted.
 */
package com.rentevo.cartoonwars.gunner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.NeoUIArea;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.xml.NewsViewTask;

public class SkeletonUIControllerView extends NeoUIControllerView {
    /**
     * Status codes compared against uiStatus in setUIState; only LOGO, FULLTOUCH,
     * EDIT_MY_INPUT_VISIBLE, NEWS, EDIT_NUMBER_INPUT_VISIBLE and EXIT have their own branch, and
     * every other code takes the default branch, which just shows the touch area.
     */
    public static final int UI_STATUS_ABOUT = 5;
    public static final int UI_STATUS_CERTIFICATION = 12;
    public static final int UI_STATUS_CERT_CP_VERIFY = 8;
    public static final int UI_STATUS_EDIT = 3;
    public static final int UI_STATUS_EDITPLAYER = 7;
    public static final int UI_STATUS_EDIT_INPUT_INVISIBLE = 18;
    public static final int UI_STATUS_EDIT_MY_INPUT_VISIBLE = 16;
    public static final int UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE = 26;
    public static final int UI_STATUS_EDIT_TEAM_INPUT_VISIBLE = 17;
    public static final int UI_STATUS_EXIT = 104;
    public static final int UI_STATUS_FULLTOUCH = 14;
    public static final int UI_STATUS_GAME_DPAD = 13;
    public static final int UI_STATUS_GAME_DPAD_MY = 15;
    public static final int UI_STATUS_GAME_LOADING = 6;
    public static final int UI_STATUS_HELP = 4;
    public static final int UI_STATUS_LOGO = 0;
    public static final int UI_STATUS_MAINMENU = 2;
    public static final int UI_STATUS_NEWS = 19;
    public static final int UI_STATUS_RANKING = 10;
    public static final int UI_STATUS_SPECIAL = 9;
    public static final int UI_STATUS_THANKYOU = 105;
    public static final int UI_STATUS_TITLE = 1;
    public static final int UI_STATUS_TROPHY = 11;
    /**
     * Static so the posted runnables can reach them; both stay null until onInitialize looks them
     * up.
     */
    public static UIEditNumber numberInput;
    public static UIEditText textInput;
    /**
     * Created in onInitialize; onDraw draws sub-view index 0, which is this area when it is the
     * first one added.
     */
    UIFullTouch fullTouch;
    private FrameLayout.LayoutParams layoutParams;
    boolean togle;
    private final String helpUrl = "http://www.google.com";
    private final String aboutUrl = "http://www.naver.com";
    /**
     * Every post in this class goes through this handler, so posted runnables run in posting
     * order.
     */
    Handler mHandler = new Handler();
    Handler mHandler2 = new Handler();
    private Context mContext = null;

    public SkeletonUIControllerView(Context _context) {
        super(_context);
        this.mContext = _context;
    }

    public SkeletonUIControllerView(Context _context, AttributeSet _attribute) {
        super(_context, _attribute);
        this.mContext = _context;
    }

    @Override
    public void onInitialize() {
        this.fullTouch = new UIFullTouch();
        this.fullTouch.initialize();
        addSubView(this.fullTouch);
        textInput = (UIEditText) GunnerActivity.getMyActivity().findViewById(R.id.text_edit);
        numberInput = (UIEditNumber) GunnerActivity.getMyActivity().findViewById(R.id.number_edit);
        // For this fixed list of device models the only effect is printing a banner; nothing else
        // changes.
        if (Build.MODEL.equals("Nexus One") || Build.MODEL.equals("PC36100") || Build.MODEL.equals("ADR6300") || Build.MODEL.equals("HTC Desire") || Build.MODEL.equals("LG-SU370")) {
            System.out.println("+--------------------------");
            System.out.println("| Start Block");
            System.out.println("+--------------------------");
        }
    }

    // Keeps re-posting itself on the UI thread every 10 ms while the activity exists.
    public void startBlock() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each pass sleeps 10 ms on the handler's thread before re-posting, and the
                    // chain ends once getMyActivity returns null.
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (GunnerActivity.getMyActivity() != null) {
                    SkeletonUIControllerView.this.startBlock();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas _canvas) {
        // Only the logo status draws anything, and the base class onDraw is not called, so in
        // every other status this view paints nothing itself.
        if (this.uiStatus == UI_STATUS_LOGO && this.subViews != null) {
            NeoUIArea _area = (NeoUIArea) this.subViews.getElement(0);
            if (_area != null && !_area.mIsHidden) {
                _area.onDraw(_canvas);
            }
        }
    }

    @Override
    public void hideAllUI() {
        // subViews is used without a null check here, so sub-views must already exist when this is
        // called.
        int _subViewSize = this.subViews.getElemetsSize();
        for (int _i = 0; _i < _subViewSize; _i++) {
            NeoUIArea _area = (NeoUIArea) this.subViews.getElement(_i);
            // Areas already hidden keep their mStatus; only areas being hidden now are reset to 0.
            if (!_area.mIsHidden) {
                _area.setIsHidden(true);
                _area.mStatus = 0;
            }
        }
        // These only post the hiding work, so the fields disappear after this method returns.
        setTextInputInvisible();
        setNumberInputInvisible();
    }

    @Override
    public void setUIState() {
        System.out.println("<<<<<<<<<<<<<<<<< setUIState setUIState setUIState >>>>>>>>>>>>>>>>>>>>");
        switch (this.uiStatus) {
            case UI_STATUS_LOGO:
                this.fullTouch.setIsHidden(false);
                return;
            case UI_STATUS_FULLTOUCH:
                System.out.println(">>>>>>> UI_STATUS_FULLTOUCH");
                NewsViewTask.hideNewsView();
                this.fullTouch.setIsHidden(false);
                return;
            case UI_STATUS_EDIT_MY_INPUT_VISIBLE:
                System.out.println(">>>>>>> UI_STATUS_EDIT_MY_INPUT_VISIBLE");
                setTextInputVisible();
                // Posted after the runnable queued by setTextInputVisible, so the field is enabled
                // only after it has been shown and focused.
                this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SkeletonUIControllerView.textInput.setEnabled(true);
                    }
                });
                this.fullTouch.setIsHidden(false);
                // The loading dialog is closed only once the input is on its way to being shown.
                Natives.HideLoadingDialog();
                return;
            case UI_STATUS_NEWS:
                System.out.println("<<<<<<<<<<<<<<<<< UI_STATUS_NEWS UI_STATUS_NEWS UI_STATUS_NEWS >>>>>>>>>>>>>>>>>>>>");
                NewsViewTask.showNewsView();
                this.fullTouch.setIsHidden(false);
                System.out.println(">>>>>>> UI_STATUS_NEWS");
                return;
            case UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE:
                System.out.println("[DEBUG BB UIController] Call UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE :::: ");
                setNumberInputVisible();
                // Same ordering as the text field: enabling runs after the show-and-focus
                // runnable.
                this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SkeletonUIControllerView.numberInput.setEnabled(true);
                    }
                });
                this.fullTouch.setIsHidden(false);
                Natives.HideLoadingDialog();
                return;
            case UI_STATUS_EXIT:
                System.out.println("===== Native : exit =====");
                // Ends the activity; after this getMyActivity may be null, which is what stops the
                // startBlock loop.
                GunnerActivity.getMyActivity().finish();
                return;
            default:
                this.fullTouch.setIsHidden(false);
                return;
        }
    }

    @Override
    public void OnEvent(int _i) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the event first; returning true claims every touch, including the
        // rest of its gesture.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void OnUIStatusChange(int _uiStatus) {
        System.out.println("ZenoniaUIController OnUIStatusChange ::: " + _uiStatus);
        // The new code is handed to the base class unchanged; for example OnUIStatusChange(104)
        // passes 104, the EXIT code.
        changeUIStatus(_uiStatus);
    }

    @Override
    public void OnStopSound() {
        NexusSound.stopAllSound();
    }

    @Override
    public void OnVibrate(int _time) {
        // The duration is forwarded as given, with no range check here.
        NexusSound.Vibrator(_time);
    }

    private void setTextInputVisible() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Requesting focus first lets showSoftInput target this field.
                SkeletonUIControllerView.textInput.setVisibility(View.VISIBLE);
                SkeletonUIControllerView.textInput.requestFocus();
                // Needs a live activity when the runnable runs, not when it was posted.
                InputMethodManager mgr = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(SkeletonUIControllerView.textInput, 0);
            }
        });
    }

    private void setTextInputInvisible() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The field is null-checked, because hideAllUI may run before onInitialize assigns
                // it.
                if (SkeletonUIControllerView.textInput != null) {
                    SkeletonUIControllerView.textInput.setVisibility(View.INVISIBLE);
                    // Clearing on hide means the next showing starts with an empty field.
                    SkeletonUIControllerView.textInput.clearText();
                    InputMethodManager mgr = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The field's own window token tells the input method which window's keyboard
                    // to close.
                    mgr.hideSoftInputFromWindow(SkeletonUIControllerView.textInput.getWindowToken(), 0);
                }
            }
        });
    }

    private void setNumberInputVisible() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                SkeletonUIControllerView.numberInput.setVisibility(View.VISIBLE);
                // Focus first so showSoftInput targets the number field.
                SkeletonUIControllerView.numberInput.requestFocus();
                InputMethodManager mgr = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(SkeletonUIControllerView.numberInput, 0);
            }
        });
    }

    private void setNumberInputInvisible() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // As with the text field, hideAllUI may run before onInitialize assigns it.
                // INVISIBLE keeps the layout space.
                if (SkeletonUIControllerView.numberInput != null) {
                    SkeletonUIControllerView.numberInput.setVisibility(View.INVISIBLE);
                    // Cleared so a later showing starts empty.
                    SkeletonUIControllerView.numberInput.clearText();
                    InputMethodManager mgr = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(SkeletonUIControllerView.numberInput.getWindowToken(), 0);
                }
            }
        });
    }
}
