/*
 * Checks the device's running processes against a downloaded list of process names and ends the
 * host activity with a dialog when one matches. An AsyncTask is started with two URLs: an XML list
 * first, then a short modification stamp. On a worker thread, doInBackground fetches and parses
 * the list only when the stamp differs from the stored one, and stores the joined names with their
 * checksum in the "checkerData" preferences. checkTasks then reloads and verifies that stored copy
 * and scans running processes. The outcome is held in state, which onPostExecute reads on the UI
 * thread to choose a dialog.
 */
package com.rentevo.nexus2.xml;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NexusTorchwood extends AsyncTask<String, String, String> {


    /**
     * Tag names read by the parser: text inside an item element becomes a list entry, and text
     * inside the jhs element becomes the checksum.
     */
    private static final String ITEM = "item";
    private static final String CHECKSUM = "jhs";
    /**
     * Values for state. NONE is left unchanged when the list verifies and nothing matches, and
     * onPostExecute then shows nothing.
     */
    private static final int NONE = 0;
    private static final int NO_SIM = 1;
    private static final int NET_UNAVAILABE = 2;
    private static final int NOT_FOUND_FILE = 3;
    private static final int CHECKED = 4;
    /**
     * Entries of the verified stored list, split on ';'. It stays null until loadSavedData
     * succeeds.
     */
    private String[] dataList;
    private boolean isBackground;
    /**
     * Written on the worker thread and read in onPostExecute. A later assignment replaces an
     * earlier one, so CHECKED set by a match overrides nothing set before it.
     */
    private int state;
    private boolean isRetried;
    private Context mContext;
    private byte[] sbuffer =
            {
                    1, 5, 7, 7, 4,
                    0, 8, 7, 8, 9
            };

    /**
     * Name of the first running process that matched a list entry.
     */
    private String badTaskName;

    public NexusTorchwood() {

    }

    /**
     * mContext must be an Activity for the dialogs, and a GunnerActivity in the branches that call
     * handleMessage. Otherwise the casts in onPostExecute throw.
     */
    public NexusTorchwood(Context _context) {
        mContext = _context;
        state = NONE;
    }

    public NexusTorchwood(Context _context, boolean _isBackground) {
        mContext = _context;
        isBackground = _isBackground;
        state = NONE;
    }


    // ===================================================================
    //
    // Dispose the memories and relase informations.
    //
    // ===================================================================

    public void releaseAll() {
        releaseDataList();
    }

    // ===================================================================
    //
    // Clear data info
    //
    // ===================================================================
    private void releaseDataList() {
        // Nulls each slot before dropping the array. An already null list is simply set to null
        // again.
        if (dataList != null) {
            int length = dataList.length;
            for (int _i = 0; _i < length; _i++) {
                dataList[_i] = null;
            }
        }
        dataList = null;
    }


    // ===================================================================
    //
    // XML 로딩작업을 한다.
    //
    // ===================================================================
    @Override
    protected String doInBackground(String... params) {
        // A negative result from NexusUtils.isNetAvailable skips both the download and the process
        // scan.
        if (NexusUtils.isNetAvailable(mContext) < 0) {
            state = NET_UNAVAILABE;
        } else {

            // isXmlModified has already stored the new stamp when it returns true. If parsing then
            // fails, resetSaveTime below removes that stamp again.
            if (isXmlModified(params[1])) {

                System.out.println("@@@@@@@@ Start Parssig Task XML @@@@@@@" + params[0]);

                // Item texts are joined with ';'. For example, items "a", "b" and "c" give
                // "a;b;c", because dataIdx 0 suppresses the leading separator. If no jhs element
                // appears, the checksum stays "0".
                StringBuffer taskDataStr = new StringBuffer();
                String strChecksum = "0";

                XmlPullParser xpp;
                int eventType = -1;

                boolean isItem = false;
                boolean isChecksum = false;
                int dataIdx = 0;

                // The editor is only committed after the whole document has been read.
                SharedPreferences checkerData = mContext.getSharedPreferences("checkerData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor dataEditor = checkerData.edit();
                InputStream xmlStream = null;

                try {
                    URL xmlUrl = new URL(params[0]);
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();

                    // This call opens the connection, so a malformed URL or an I/O error is caught
                    // below and leaves eventType short of END_DOCUMENT.
                    xmlStream = xmlUrl.openConnection().getInputStream();
                    xpp.setInput(xmlStream, "utf-8");
                    if (xpp != null) {
                        eventType = xpp.getEventType();
                    }
                    // eventType is reassigned by xpp.next() at the end of each pass. If next()
                    // throws, it keeps the last event it reached.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {

                            // !! XML  첫 START_DOCUMENT
                            case XmlPullParser.START_DOCUMENT:
                                break;

                            // !! 기록 시작 XML
                            case XmlPullParser.START_TAG:
                                if (xpp != null) {
                                    xpp.getAttributeCount();
                                    // Only the flag is set here. The element's content arrives as
                                    // the following TEXT event.
                                    if (xpp.getName().equals(ITEM)) {
                                        isItem = true;
                                    } else if (xpp.getName().equals(CHECKSUM)) {
                                        isChecksum = true;
                                    }
                                }
                                break;

                            case XmlPullParser.END_TAG:
                                break;

                            // !! 컨텐츠 저장
                            case XmlPullParser.TEXT:
                                // Each flag is cleared on the first TEXT event, so only the first
                                // text chunk after the start tag is kept for that element.
                                if (isItem) {
                                    isItem = false;
                                    if (dataIdx == 0) {
                                        taskDataStr.append(xpp.getText());
                                    } else {
                                        taskDataStr.append(";").append(xpp.getText());
                                    }
                                    dataIdx++;
                                } else if (isChecksum) {
                                    isChecksum = false;
                                    strChecksum = xpp.getText();
                                }
                                break;
                        }
                        eventType = xpp.next();
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether parsing finished or threw, and a close failure
                    // is ignored.
                    try {
                        if (xmlStream != null) xmlStream.close();
                    } catch (IOException e) {
                    }
                }

                // a list read only in part keeps the saved one, and is fetched again next time
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    // Both values are stored Base64-encoded. loadSavedData decodes them and
                    // compares the checksum with Base64Nexus2.calcMD5 of the decoded list.
                    dataEditor.putString("taskData", Base64Nexus2.encode(taskDataStr.toString().getBytes()));
                    dataEditor.putString("task", Base64Nexus2.encode(strChecksum.getBytes()));
                    dataEditor.commit();
                } else {
                    resetSaveTime();
                }
                System.out.println("@@@@@@@@ End Parssig Task XML @@@@@@@2");
            }

            // Runs whether or not a new list was downloaded, so an unchanged stamp falls back to
            // the copy saved earlier.
            checkTasks();
        }
        return "Data";
    }

    // ===================================================================
    //
    // XML parsing 작업이 끝날때 불리는 메소드
    //
    // ===================================================================
    @Override
    protected void onPostExecute(String result) {

        System.out.println("@@@@@@@@ onPostExecute >>>> ");
        // Runs on the UI thread after doInBackground. Each state gets its own dialog, and CHECKED,
        // NO_SIM and unhandled states add no retry.
        if (state == NET_UNAVAILABE) {
            ((GunnerActivity) mContext).handleMessage();
            // The dialog is built but not shown; its buttons take no action.
            Dialog alert = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.txt_label_net)
                    .setMessage(R.string.txt_info_net)
                    .setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
            alert.setCancelable(false);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface di) {
                }
            });
        } else if (state == NOT_FOUND_FILE) {
            // Cleared before the dialog appears so that the dismiss listener finishes the activity
            // unless Retry was pressed.
            isRetried = false;
            Dialog alert = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.txt_label_error)
                    .setMessage(R.string.txt_info_error)
                    .setPositiveButton(R.string.txt_retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Set inside the click handler, which runs before the dialog's
                            // dismissal calls the listener below. The new task gets the same
                            // argument order: XML list first, stamp second.
                            isRetried = true;
                            NexusTorchwood torchwood = new NexusTorchwood(mContext);
                            torchwood.execute("http://checker.example/plugin/cih/getXml.php", "http://checker.example/plugin/cih/getTime.php");
                        }
                    }).setNegativeButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((Activity) mContext).finish();
                        }
                    }).create();
            alert.setCancelable(false);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface di) {
                    // Both the negative button and this listener call finish(). Only Retry leaves
                    // the activity open.
                    if (!isRetried) {
                        ((Activity) mContext).finish();
                    }
                }
            });
            alert.show();
        } else if (state == NO_SIM) {
            ((GunnerActivity) mContext).handleMessage();
            // NO_SIM is never assigned in the code shown, so this branch is reached only if state
            // is set to 1 by other code.
            Dialog alert = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.txt_sim_error_label)
                    .setMessage(R.string.txt_sim_error)
                    .setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((Activity) mContext).finish();
                        }
                    }).create();
            alert.setCancelable(false);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface di) {
                    ((Activity) mContext).finish();
                }
            });
            alert.show();
        } else if (state == CHECKED) {
            ((GunnerActivity) mContext).handleMessage();
            String mes = mContext.getString(R.string.txt_info);

            // Any dismissal, button or otherwise, ends the activity.
            Dialog alert = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.txt_label)
                    .setMessage(mes)
                    .setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((Activity) mContext).finish();
                        }
                    }).create();
            alert.setCancelable(false);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface di) {
                    ((Activity) mContext).finish();
                }
            });
            alert.show();
        }

    }

    // ===================================================================
    //
    // Saved data load
    //
    // ===================================================================
    public void loadSavedData() {

        SharedPreferences _updateCheckData = mContext.getSharedPreferences("checkerData", Activity.MODE_PRIVATE);
        // getString returns null for a missing key, and a missing value of either key sends the
        // code to the NOT_FOUND_FILE branch.
        String data = _updateCheckData.getString("taskData", null);
        String savedChecksumData = _updateCheckData.getString("task", null);
        String taskData = null;
        String savedChecksum = null;
        String listChecksum = null;

        // Three outcomes follow. Both values decode and the checksum matches, so the list is
        // loaded. Decoding fails or the checksum differs, giving CHECKED. A value is missing,
        // giving NOT_FOUND_FILE.
        if ((data != null) && (savedChecksumData != null)) {

            try {

                taskData = new String(Base64Nexus2.decode(data));
                savedChecksum = new String(Base64Nexus2.decode(savedChecksumData));
                // The checksum is computed over the decoded joined text, which is the exact string
                // that doInBackground encoded.
                listChecksum = Base64Nexus2.calcMD5(taskData);

            } catch (Exception e) {

                // After an exception, savedChecksum or listChecksum can still be null. The test
                // below then also fails, and the same reset runs again.
                resetSaveTime();
                state = CHECKED;

                System.out.println("@@@@@@@@ Task is attacked @@@@@@@");
            }

            // equals(null) is false, so a list whose checksum could not be computed also counts as
            // a mismatch.
            if (savedChecksum == null || !savedChecksum.equals(listChecksum)) {

                resetSaveTime();
                state = CHECKED;

                System.out.println("@@@@@@@@ Task is not match @@@@@@@");

            } else {

                releaseDataList();
                // Splitting reverses the ';' join. A process name that contains ';' would
                // therefore be split into separate entries.
                dataList = taskData.split(";");
            }
        } else {

            resetSaveTime();
            // Removing the stamp makes the next isXmlModified call report a change, so the list is
            // downloaded again.
            state = NOT_FOUND_FILE;

            System.out.println("@@@@@@@@ Task data is null @@@@@@@");
        }
    }


    // ===================================================================
    //
    // 현재 돌고 있는 task 정보를 체크한다.
    //
    // ===================================================================
    public void checkTasks() {

        // Loads dataList or sets an error state first. A failed load leaves dataList null, and the
        // early return below keeps that state.
        loadSavedData();

        ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        actManager.getRunningTasks(10);
        List<ActivityManager.RunningAppProcessInfo> processes = actManager.getRunningAppProcesses();

        // No task list was loaded, nothing to compare against
        if (dataList == null) {
            return;
        }

        // Each running process name is compared exactly against every list entry. The first match
        // sets CHECKED and ends the scan.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            int length = dataList.length;
            for (int _i = 0; _i < length; _i++) {
                if (process.processName.equals(dataList[_i])) {
                    state = CHECKED;
                    badTaskName = process.processName;
                    return;
                }
            }
        }
        System.out.println("+-------------------------------");
    }

    /**
     * Reads the stamp at _url and saves it under "xmlDataModifed" when it differs from the stored
     * one or none is stored. It returns false on an unchanged stamp or any MalformedURLException
     * or IOException.
     */
    public boolean isXmlModified(String _url) {

        SharedPreferences checkerData = mContext.getSharedPreferences("checkerData", Activity.MODE_PRIVATE);

        try {

            URL url = new URL(_url);
            InputStream inputStream = url.openStream();
            // At most 64 bytes are read in one call. Unread slots stay zero.
            byte responseBytes[] = new byte[64];
            try {
                inputStream.read(responseBytes);
            } finally {
                inputStream.close();
            }
            String response = new String(responseBytes);

            if (response != null) {

                // trim() strips characters up to U+0020, which includes the zero bytes padding a
                // short response. For example, the 10 bytes "1700000000" followed by 54 zeros
                // become the 10-character string.
                String xmlSaveTime = response.trim();
                String savedTime = checkerData.getString("xmlDataModifed", null);

                System.out.println("@@@@@@ xmlData Modifed Time = " + xmlSaveTime);
                System.out.println("@@@@@@ xmlData Saved Time = " + savedTime);

                // The new stamp is committed before the caller downloads the XML, and
                // doInBackground relies on resetSaveTime to undo it.
                if ((savedTime == null) || (!xmlSaveTime.equals(savedTime))) {

                    SharedPreferences.Editor prefEditor = checkerData.edit();
                    prefEditor.putString("xmlDataModifed", xmlSaveTime);
                    prefEditor.commit();
                    return true;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the stamp is unchanged or the request failed, so no new download happens
        // and the saved list is reused.
        return false;
    }

    private void resetSaveTime() {
        SharedPreferences checkerData = mContext.getSharedPreferences("checkerData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = checkerData.edit();
        // Putting null for a key in a SharedPreferences editor removes it. getString then returns
        // null, and isXmlModified treats that as modified.
        prefEditor.putString("xmlDataModifed", null);
        prefEditor.commit();
    }
}
