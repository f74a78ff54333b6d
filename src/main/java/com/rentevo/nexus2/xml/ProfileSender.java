/*
 * Builds and sends binary device-profile requests over a TCP socket as an AsyncTask, then turns
 * the server's reply into view changes on the activity. Callers set the profile (and, for
 * registration, the extra C2DM values) first, then execute with one type code; doInBackground
 * picks the branch, opens the socket, sends a packet and reads the reply. The inner GVOutputPacket
 * serializes little-endian fields, and flush or c2DmFlush frames and writes them, while readPacket
 * and readC2dmPacket parse replies with GVInputPacket into shared fields. onPostExecute then reads
 * profileState, ack_value, isSms, force_kill and the exception text to choose what to show.
 */
package com.rentevo.nexus2.xml;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The String parameter carries the request type code compared in doInBackground; the String result
 * is always null, so outcomes travel only through fields.
 */
public class ProfileSender extends AsyncTask<String, String, String> {
	
	/*****************************************************
	 * GVMB protocol 내용 정의
	 *****************************************************/
	
	private static final int POS_COMMAND		= 0;
	/**
	 * Offsets inside a received body (after the 2-byte length): the command short fills bytes 0-1,
	 * the ack byte sits at 2, and byte 3 is read as isSms or force_kill depending on the command.
	 */
	private static final int POS_ACK			= POS_COMMAND + 2;
	/**
	 * ACK_ERROR and ACK_DB_ERROR double as errorCode values that select a message in
	 * showNetError1.
	 */
	private static final int ACK_AUTH_FAIL		= -3;
	private static final int ACK_DB_ERROR		= -2;
	private static final int ACK_ERROR			= -1;
	private static final int ACK_OK				= 1;
	
	/**
	 * Each pair is a request id written by initCommand and the reply id readPacket matches; the
	 * auth request is 274 and its reply 275.
	 */
	private static final int AU_CS_APP_AUTH_V8           			= 274;
	private static final int AU_SC_APP_AUTH_V8           			= 275;
	
	/**
	 * SMS agreement request and reply ids, sent by sendPutSmsAgree.
	 */
	private static final int AU_CS_SMS_AGREE           			  	= 0x0200;
	private static final int AU_SC_SMS_AGREE           			  	= 0x0201;
	
	/**
	 * Exception-message request and reply ids, used after an auth reply with ack at or below -50.
	 */
	private static final int AU_CS_GET_EXCEPTION_MESSAGE           = 0x0500;
	private static final int AU_SC_GET_EXCEPTION_MESSAGE            = 0x0501;
	
	/**
	 * Registration command written as a short inside the C2DM packet header; readC2dmPacket waits
	 * for 7005.
	 */
	private static final int CS_REGISTER_AD			  = 7004;
	private static final int SC_REGISTER_AD			  = 7005;	

	/**
	 * Values passed as the first execute argument; doInBackground compares types[0] with each.
	 */
	public static final String TYPE_AUTHENTICATION 		= "0";
	public static final String TYPE_SMS_AGREE 			= "1";
	public static final String TYPE_AUTHENTICATION_BACKGROUND 		= "2";
	public static final String TYPE_C2DM_REGISTER_BACKGROUND = "3";

	
	// GVMB 사이즈 정의
	private static final int SIZE_OF_SERVER_ADDR		= 16;
	/**
	 * Fixed byte widths for writeString(str, len), which pads short strings with zeros and cuts
	 * long ones, so the server sees every field at a known offset.
	 */
	private static final int SIZE_OF_PHONE_NUMBER		= 64;
	private static final int SIZE_OF_PHONE_MODEL		= 16;
	private static final int SIZE_OF_APP_VERSION		= 10;
	private static final int SIZE_OF_SKT_MCID			= 12;
	private static final int SIZE_OF_DEVICE_TYPE		= 20;
	private static final int SIZE_OF_DEVICE_TOKEN		= 64;
	private static final int SIZE_OF_OS_VERSION			= 20;
	private static final int SIZE_OF_CERTIFICATION_CODE = 40;	
	private static final int SIZE_OF_PHONE_ESN			= 16;
	
	/*****************************************************
	 * 실제 서버 정보
	 *****************************************************/
    public static final int SERVER_SKVM_PORT 			= 32010;
    /**
     * Plain-protocol ports; setProfileData picks SERVER_SKT_WIPI_PORT when encryption is off.
     */
    public static final int SERVER_GNEX_PORT 			= 32017;
    public static final int SERVER_AD_KR_PORT 			= 32011;	
    
    public static final int SERVER_KTF_AP_PORT 			= 32012;  
    public static final int SERVER_MIDP_PORT 			= 32013;  
    public static final int SERVER_SKT_WIPI_PORT 		= 32014;
    public static final int SERVER_KTF_WIPI_PORT 		= 32015; 
    public static final int SERVER_LGT_WIPI_PORT 	    = 32016; 
    
    
    public static final int SERVER_SKT_NET_BATTLE_PORT 	= 32018; 
    
	
	//Payload Encrypted Protocol
    public static final int ENCRYPT_SERVER_SKVM_PORT 	= 32310;
    /**
     * Encrypted ports are the plain ones plus 300; setProfileData picks
     * ENCRYPT_SERVER_SKT_WIPI_PORT when ProfileData reports network encryption.
     */
    public static final int ENCRYPT_SERVER_GVM_PORT 	= 32311; 
    public static final int ENCRYPT_SERVER_KTF_AP_PORT  = 32312;
    public static final int ENCRYPT_SERVER_MIDP_PORT 	= 32313;
    public static final int ENCRYPT_SERVER_SKT_WIPI_PORT = 32314;
    public static final int ENCRYPT_SERVER_KTF_WIPI_PORT = 32315;
    public static final int ENCRYPT_SERVER_LGT_WIPI_PORT = 32316;
    public static final int ENCRYPT_SERVER_GNEX_PORT     = 32317;
    
    public static final int ENCRYPT_SERVER_SKT_NET_BATTLE_PORT = 32318; 


	/**
	 * Host comes from the "profile.server" system property with a built-in fallback; ServerPort
	 * stays 0 until setProfileData runs.
	 */
	private String ServerIP			= System.getProperty("profile.server", "203.0.113.10"); //RealServer
	private int    ServerPort;
	
	/**
	 * Used only by openTCPConnectionForC2DM; the host comes from the "push.server" property and
	 * the port is fixed.
	 */
	private String C2dmServerIP			= System.getProperty("push.server", "203.0.113.11"); //RealServer
	private int    C2dmServerPort		= 33444;            //RealServer

	/**
	 * Set to 0, 1 or 2 by doInBackground once a connection opens, and to 3 or 4 by the profile
	 * senders when they request an exception message; onPostExecute reacts to 0, 1, 3 and 4.
	 */
	private int profileState;
	
	// TCP/IP 연결을 위한 변수들
	private DataInputStream dataInputStream;
	/**
	 * Created lazily from socketConnection by each sender and set back to null by
	 * closeTCPConnection, so a later connection gets fresh streams.
	 */
	private DataOutputStream dataOutputStream;

	/**
	 * Each sender builds a new GVOutputPacket, and each read replaces inputPacket with the latest
	 * reply.
	 */
	private GVInputPacket inputPacket;
	private GVOutputPacket outputPacket;

	/**
	 * One socket per instance; each open method connects only while this is null.
	 */
	private Socket socketConnection 	= null;
	/**
	 * Static, so it is shared by every instance; it holds the serialized packet only between
	 * toByteArray and the socket write.
	 */
	private static byte[] buffer;
	/**
	 * Read by showNetError1 when its posted runnable runs on the handler thread, not when it is
	 * posted, so the text shows whatever code is set at that moment.
	 */
	int errorCode;
	/**
	 * Negative local codes kept clear of the ACK range -3..1 so one switch in showNetError1
	 * handles both.
	 */
	private static final int ERROR_NET_TIMEOUT			= -999;
	private static final int ERROR_NET 					= -9999;
	private static final int ERROR_NET_NOT_AVAILABLE		= -99;	
	private Context mContext;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so this task must be built on
	 * the UI thread for the posted view updates to run there.
	 */
	private Handler mHandler = new Handler();
	
	// 서버에 전송할 프로파일 데이터
	private String 	phoneNumber 	 	= "NONE";
	private String 	phoneModel 			= "NONE";
	private String 	version 			= "NONE";
	private int 	gid					= 0;
	private byte 	saleCode			= 1;
	private byte 	trial_code			= 0;
	/**
	 * setProfileData resets both memory values to 0, so the auth packet always carries zeros here.
	 */
	private int 	totalMem 			= 0;
	private int 	totalFileMem 		= 0;
	private String 	sktMCID 			= "NONE";
	
	private String	device_os_version	= "1.0.0";
	private String	device_type			= "NONE";
	private String	device_token		= "NONE";
	/**
	 * Last byte of the auth packet.
	 */
	private byte	accept_terms		= 0;


	// 서버에서 받은 데이터
	private int ack_value;
	/**
	 * isSms comes from body byte 3 of an accepted auth reply; 0 makes onPostExecute show the SMS
	 * dialog, any other value the thank-you text.
	 */
	private int isSms;

	// for C2DM Registrtaion : 서버로 전달해주기위한 값들.
	String 	deviceId = "NONE";
	/**
	 * Filled by setAdditionalC2dmInfo, which swaps null for "none"; each is sent length-prefixed
	 * in the registration packet.
	 */
	String 	macAddress = "NONE";
	String  registrationId = "NONE";
	String  locale = "NONE";
	

	
	// Exception message를 표시하기 위한 변수들.
	private String  exceptoinMessage;
	/**
	 * Filled from an exception-message reply whose ack is 1; force_kill 0 routes the text to
	 * handleExceptionPassMessage, any other value to handleExceptionMessage.
	 */
	private byte	force_kill;
	
	/*****************************************************
	 * 프로파일 전송 데이타 설정
	 *****************************************************/
	public void setProfileData(Context _context,
			String _phoneNum, String _model,
			String _version, byte _accept_terms) {

		// Must run before execute: isNetAvailable, the UI helpers and the preference helpers all
		// use mContext, and the UI helpers cast it to Activity.
		mContext = _context;
		phoneNumber = _phoneNum;
		phoneModel = _model;
		version = _version;
	    
		// The remaining fields come from ProfileData's static getters at this moment, so later
		// changes there are not picked up.
		gid = ProfileData.getGameID();
		saleCode = ProfileData.getSaleCode();
		trial_code = ProfileData.getTrialCode();
		totalMem = 0;
		totalFileMem = 0;
		
		sktMCID = ProfileData.getMcid();

		device_os_version	= ProfileData.getOsVersion();
		device_type			= ProfileData.getDeviceType();
		device_token		= ProfileData.getDeviceToken();

		accept_terms	    = _accept_terms;
		
		// flush checks the same encryption flag again when sending, so the port picked here and
		// the framing match only while the flag stays unchanged.
		if(ProfileData.isUsingNetworkEncryption() == true)
			ServerPort = ENCRYPT_SERVER_SKT_WIPI_PORT;
		else
			ServerPort = SERVER_SKT_WIPI_PORT;
		
	}
	

	/**
	 * GVMB Background 수행...
	 */
	@Override
	protected String doInBackground(String... types) {
		System.out.println("=========================");
		System.out.println("|Start doInBackground() ");
		System.out.println("=========================");

		// Posted before the network check for every type; the background types hide it again
		// straight away.
		showLoadingDialog();
		
		// -1 means no connected network; any value of 0 or more is the ConnectivityManager network
		// type and lets the request go ahead.
		int netType = isNetAvailable();
		
		System.out.println("=========================");
		System.out.println("|isNetAvailable ");
		System.out.println("|netType = "+ netType);
		System.out.println("=========================");
		
		
		// Types are checked one after another, but types[0] can equal only one code, so at most
		// one branch runs; an unknown code does nothing.
		if (types[0].equals(TYPE_AUTHENTICATION)) { 
			hideCertifiDialog();
						
			// Skipped when isProfileSaved finds a stored profile for this or a later version
			// string.
			if (isProfileSaved() == false) {
				if (netType >= 0) {
					if (openTCPConnection()) {
						// profileState is set only after the socket opens, so a failed connect
						// leaves the earlier value for onPostExecute.
						profileState = 0;
						sendPutProfile();
					}
					// Called even when opening failed; closeTCPConnection skips null members.
					closeTCPConnection();
				} else {		
					errorCode = ERROR_NET_NOT_AVAILABLE;
					showNetError1();
				}
			}
		}else if (types[0].equals(TYPE_SMS_AGREE)) {
			
			System.out.println("=========================");
			System.out.println("|SMS Agree ");
			System.out.println("=========================");			
			
			hideSmsDialog();
			if (netType >= 0) {
				if (openTCPConnection()) {
					profileState = 1;
					sendPutSmsAgree();
				}
				closeTCPConnection();
			} else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
		// Silent variant: uses the open method that posts no error and sets state 2, which
		// onPostExecute leaves alone; only the no-network case still posts a dialog.
		if (types[0].equals(TYPE_AUTHENTICATION_BACKGROUND)) { 
			hideLoadingDialog();
			hideCertifiDialog();
			if (isProfileSaved() == false) {
				if (netType >= 0) {
					if (openTCPConnectionBackground()) {
						profileState = 2;
						sendPutProfileBackground();
					}
					closeTCPConnection();
				} else {
					errorCode = ERROR_NET_NOT_AVAILABLE;
					showNetError1();
				}
			}		
		}
		// Registration path: failures only set errorCode and show nothing; the reply handling is
		// inside sendPutRegistration.
		if(types[0].equals(TYPE_C2DM_REGISTER_BACKGROUND)) {
			System.out.println("=========================");
			System.out.println("|C2DM ProfielSender TYPE_C2DM_REGISTER_BACKGROUND ");
			System.out.println("=========================");
			
			if (netType >= 0) {
				if (openTCPConnectionForC2DM()) {
					sendPutRegistration();
				}
				closeTCPConnection();
			} else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
			}
		}
		System.out.println("=========================");
		System.out.println("|End doInBackground() ");
		System.out.println("=========================");
		return null;
	}

	protected void onProgressUpdate(Integer... progress) {

	}

	/**
	 * GVMB UI 표시	
	 */
	@Override
	protected void onPostExecute(String result) {
		System.out.println ( "[ProfileData][DEBUG] onPostExecute ###################" );
		System.out.println( "profileState " + profileState );
		System.out.println( "ack_value " + ack_value );	
		// Runs on the UI thread after doInBackground, so the loading view is hidden here before
		// the state-specific view appears.
		hideLoadingDialog();
		if (profileState == 0) {
			// Positive ack means readPacket accepted the auth reply and read isSms.
			if (ack_value > 0) {
				if (isSms == 0) {
					showSmsDialog();
				}else{
					showThankyou();
				}
			}
		} else if (profileState == 1) {
			// State 1 shows the thank-you text whether or not the SMS reply arrived.
			showThankyou();
		} else if (profileState == 3) {
			// States 3 and 4 follow an auth ack at or below -50; ack_value now holds the exception
			// reply's ack, and a positive value means exceptoinMessage and force_kill were read.
			if (GunnerActivity.getMyActivity() != null) {
				if (ack_value > 0) {
					if (force_kill == 0){
						GunnerActivity.getMyActivity().handleExceptionPassMessage(exceptoinMessage);
					}else{
						GunnerActivity.getMyActivity().handleExceptionMessage(exceptoinMessage);
					}
				}else{
					GunnerActivity.getMyActivity().handleExceptionErrorMessage("인증 에러가 발생하였습니다.\n다음에 다시 시도하세요.");
				}
			}
		} else if (profileState == 4){
			// Same handling as state 3, reached from the background auth path.
			if (GunnerActivity.getMyActivity() != null) {
				
				System.out.println ( "+-------------------------------" );
				System.out.println ( "| onPostExecute\t\tprofileState==4 " );
				System.out.println ( "| ack_value\t\t " + ack_value );
				System.out.println ( "| force_kill\t " + force_kill );
				System.out.println ( "+-------------------------------" );
				if (ack_value > 0) {
					if (force_kill == 0){
						GunnerActivity.getMyActivity().handleExceptionPassMessage(exceptoinMessage);
					}else{
						GunnerActivity.getMyActivity().handleExceptionMessage(exceptoinMessage);
					}
				}else{
					GunnerActivity.getMyActivity().handleExceptionErrorMessage("인증 에러가 발생하였습니다.\n다음에 다시 시도하세요.");
				}
			}
		}
	}

	/**
	 * Returns -1 unless an active network exists and is connected, otherwise that network's type.
	 */
	private int isNetAvailable() {
		boolean _reachable = false;
		int _NetType = -1;

		ConnectivityManager conn_manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which the null check
		// turns into -1.
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
		if (network_info != null && network_info.isConnected()) {
			_reachable = true;
		}
		if (_reachable)
			_NetType = network_info.getType();
		else
			_NetType = -1;

		return _NetType;
	}	
		
	
	
	
	/********************************************************
	 * 서버 접속.
	 ********************************************************/
	public boolean openTCPConnection() {
		// Starts true, so a socket that is already open is reported as connected without
		// reconnecting.
		boolean connected = true;

		if (socketConnection == null) {
			try {
				
				System.out.println("=========================");
				System.out.println("|openTCPConnection ");
				System.out.println("|ServerIP = "+ ServerIP);
				System.out.println("|ServerPort = "+ ServerPort);
				System.out.println("=========================");				
				
				InetAddress serverAddr = InetAddress.getByName(ServerIP);

				socketConnection = new Socket(serverAddr, ServerPort);
				// Limits each blocking read on this socket to 50 000 ms; the connect inside the
				// Socket constructor is not covered by it.
				socketConnection.setSoTimeout(50000);
				if (socketConnection != null) {
					System.out.println ( "[ProfileData][DEBUG] openTCPConnection Connected" );
				} else
					connected = false;
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				// Clearing the members lets a later call retry; the error code is set before the
				// dialog is posted so the runnable finds it.
				closeTCPConnection();
				connected = false;
				errorCode = ERROR_NET_TIMEOUT;
				showNetError1();
				
			} catch (Exception e) {
				e.printStackTrace();
				closeTCPConnection();

				connected = false;
				errorCode = ERROR_NET;
				showNetError1();
				
			}
		}
		return connected;
	}
	
	
	/********************************************************
	 * Phone 정보 전송
	 ********************************************************/
	public boolean sendPutProfile() {
		// Returns true only when the auth reply has a positive ack and the profile was saved.
		boolean result = false;

		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			outputPacket.initCommand(AU_CS_APP_AUTH_V8);
			// Body layout after the 2-byte command: 64+16+10 string bytes, gid int, two bytes, two
			// ints, 12, 20 and 20 string bytes, 64 token bytes and accept_terms; with a token that
			// is 223 bytes including the command, 159 without.
			outputPacket.writeString(phoneNumber,SIZE_OF_PHONE_NUMBER);
			outputPacket.writeString(phoneModel,SIZE_OF_PHONE_MODEL);
			outputPacket.writeString(version,SIZE_OF_APP_VERSION);
			outputPacket.writeInt(gid);
			outputPacket.writeByte(saleCode);
			outputPacket.writeByte(trial_code);
			outputPacket.writeInt(totalMem);
			outputPacket.writeInt(totalFileMem);
			
			outputPacket.writeString(sktMCID, SIZE_OF_SKT_MCID );
			
			outputPacket.writeString(device_os_version, SIZE_OF_OS_VERSION );
			outputPacket.writeString(device_type, SIZE_OF_DEVICE_TYPE );

			// A null token drops the whole 64-byte field, so accept_terms moves up and the packet
			// shrinks.
			if ( device_token != null )
				outputPacket.writeString(device_token, SIZE_OF_DEVICE_TOKEN );

			outputPacket.writeByte(accept_terms);
	
			
			
			System.out.println("=========================");
			System.out.println("|sendPutProfile ");
			System.out.println("|phoneNumber = "+ phoneNumber);
			System.out.println("|phoneModel = "+ phoneModel);
			System.out.println("|version = "+ version);
			System.out.println("|GID = "+ gid);
			System.out.println("|saleCode = "+ saleCode);
			System.out.println("|trial_code = "+ trial_code);
			System.out.println("|totalMem = "+ totalMem);
			System.out.println("|totalFileMem = "+ totalFileMem);
			System.out.println("|sktMCID = "+ sktMCID);
			System.out.println("|device_os_version = "+ device_os_version);
			System.out.println("|device_type = "+ device_type);
			System.out.println("|device_token = "+ device_token);
			System.out.println("|accept_terms = "+ accept_terms);
			System.out.println("=========================");
			
			buffer = null;
			// flush frames and writes the packet; the reply stream is opened only after that.
			flush();
			if (dataInputStream == null){
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket()) {
				saveProfileStatus();
				result = true;
			} else { // packet 전송 오류.....
				// The ack is a signed byte; for example -60 is at or below -50, so the same
				// connection asks for an exception message with state 3, while -1 or -3 leads to
				// the generic auth error dialog.
				if ( ack_value > -50 ){
					errorCode = ACK_ERROR;
					showNetError1();					
				}else{
					System.out.println("=========================");
					System.out.println("| AU_SC_APP_AUTH_V8 exception -50");
					System.out.println("=========================");					
					profileState = 3;
					sendPutExceptinMessage();	
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}

		return result;
	}
	

	/********************************************************
	 * Sms 동의 후 서버로 전송.
	 ********************************************************/
	public boolean sendPutSmsAgree() {
		// Returns true whenever no exception is thrown, whatever the reply says.
		boolean result = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			// Packet is the command, phoneNumber in a 12-byte field (SIZE_OF_SKT_MCID width), then
			// gid: 18 bytes before framing.
			outputPacket.initCommand(AU_CS_SMS_AGREE);
			outputPacket.writeString(phoneNumber,SIZE_OF_SKT_MCID);
			outputPacket.writeInt(gid);
			buffer = null;
			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(socketConnection.getInputStream());

			// readPacket returns true for an AU_SC_SMS_AGREE reply without reading an ack, so the
			// profile is saved whenever that reply id comes back.
			if (readPacket()) {
				saveProfileStatus();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			result = false;
		}

		return result;
	}	
	
	/********************************************************
	 * Exception 메세지 처리부분 전송.
	 ********************************************************/
	public boolean sendPutExceptinMessage() {
		// Sent over the connection still open from the failed auth exchange, before doInBackground
		// closes it.
		System.out.println ( "[ProfileData][DEBUG] sendPutExceptinMessage ##############" );
		boolean result = false;		
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			outputPacket.initCommand(AU_CS_GET_EXCEPTION_MESSAGE);
			// Echoes the rejecting auth ack as one byte, e.g. -60 is sent as 0xC4.
			outputPacket.writeByte((byte)ack_value);			
			buffer = null;
			
			System.out.println ( "+-------------------------------" );
			System.out.println ( "|\tSend AU_CS_GET_EXCEPTION_MESSAGE\t " );
			System.out.println ( "|\texcept_ack\t " + ack_value );
			System.out.println ( "+-------------------------------" );

			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(socketConnection.getInputStream());

			// A reply ack other than 1 only records ACK_ERROR here; onPostExecute shows the error
			// text for states 3 and 4.
			if (!readPacket()) {
				errorCode = ACK_ERROR;
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			result = false;
		}

		return result;
	}		
	
	
	/**************************************************
	 * 서버 접속. Backgroud 버젼
	 **************************************************/
	public boolean openTCPConnectionBackground() {
		// Same connect as openTCPConnection but failures set no errorCode and post no dialog.
		boolean connected = true;

		if (socketConnection == null) {
			try {
				
				System.out.println("=========================");
				System.out.println("|openTCPConnection ");
				System.out.println("|ServerIP = "+ ServerIP);
				System.out.println("|ServerPort = "+ ServerPort);
				System.out.println("=========================");					
				
				InetAddress serverAddr = InetAddress.getByName(ServerIP);
				socketConnection = new Socket(serverAddr, ServerPort);
				socketConnection.setSoTimeout(50000);
				if (socketConnection != null) {
					System.out.println ( "[ProfileData][DEBUG] openTCPConnection Connected" );
				} else
					connected = false;
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				closeTCPConnection();
				connected = false;
			} catch (Exception e) {

				e.printStackTrace();
				closeTCPConnection();
				connected = false;
			}
		}
		return connected;
	}
	
	
	/********************************************************
	 * Phone 정보 전송 Background 버젼
	 ********************************************************/
	public boolean sendPutProfileBackground() {
		// Same packet and reply handling as sendPutProfile, except that errors post no dialog and
		// the exception-message path sets state 4.
		boolean result = false;

		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			outputPacket.initCommand(AU_CS_APP_AUTH_V8);
			outputPacket.writeString(phoneNumber,SIZE_OF_PHONE_NUMBER);
			outputPacket.writeString(phoneModel,SIZE_OF_PHONE_MODEL);
			outputPacket.writeString(version,SIZE_OF_APP_VERSION);
			outputPacket.writeInt(gid);
			outputPacket.writeByte(saleCode);
			outputPacket.writeByte(trial_code);
			outputPacket.writeInt(totalMem);
			outputPacket.writeInt(totalFileMem);
			
			outputPacket.writeString(sktMCID, SIZE_OF_SKT_MCID );
			
			outputPacket.writeString(device_os_version, SIZE_OF_OS_VERSION );
			outputPacket.writeString(device_type, SIZE_OF_DEVICE_TYPE );

			if ( device_token != null )
				outputPacket.writeString(device_token, SIZE_OF_DEVICE_TOKEN );

			outputPacket.writeByte(accept_terms);
	
			
			
			System.out.println("=========================");
			System.out.println("|sendPutProfile background");
			System.out.println("|phoneNumber = "+ phoneNumber);
			System.out.println("|phoneModel = "+ phoneModel);
			System.out.println("|version = "+ version);
			System.out.println("|GID = "+ gid);
			System.out.println("|saleCode = "+ saleCode);
			System.out.println("|trial_code = "+ trial_code);
			System.out.println("|totalMem = "+ totalMem);
			System.out.println("|totalFileMem = "+ totalFileMem);
			System.out.println("|sktMCID = "+ sktMCID);
			System.out.println("|device_os_version = "+ device_os_version);
			System.out.println("|device_type = "+ device_type);
			System.out.println("|device_token = "+ device_token);
			System.out.println("|accept_terms = "+ accept_terms);
			System.out.println("=========================");			
			
			buffer = null;
			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			if (readPacket()) {
				saveProfileStatus();
				result = true;
			} else { // packet 전송 오류.....
				if ( ack_value > -50 ){
					errorCode = ACK_ERROR;
				}else{
					System.out.println("=========================");
					System.out.println("| AU_SC_APP_AUTH_V8 2 exception -50");
					System.out.println("=========================");								
					
					profileState = 4;
					sendPutExceptinMessage();	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;

		}

		return result;
	}
	

	/**
	 * Prefixes the packet with its total length; callers catch the IOException it rethrows.
	 */
	public void flush() throws IOException {
		try {
			// Reset right after copying so the packet object can be reused without leftover bytes.
			buffer = outputPacket.toByteArray();
			outputPacket.reset();


			int totalLength;
			byte[] outputData;

			// Encrypted framing keeps the 2-byte command readable and replaces only the body with
			// its Base64Nexus2 text.
			if (ProfileData.isUsingNetworkEncryption() == true) {
				System.out.println("[Base64] buffer :" + new String(buffer));


				String enStr;

				// the 2-byte command stays plain, only the body is encoded
				byte[] bodyData = new byte[buffer.length - 2];
				System.arraycopy(buffer, 2, bodyData, 0, buffer.length - 2);

				enStr = Base64Nexus2.encode(bodyData);

				System.out.println("[Base64] Encoded :" + enStr);

				// getBytes uses the platform default charset.
				byte[] enStrBodyData = enStr.getBytes();


				int enBodyLength = enStrBodyData.length;
				// Four extra bytes: the 2-byte length prefix and the 2 plain command bytes ahead
				// of the encoded body.
				totalLength = enBodyLength + 4;
				outputData = new byte[totalLength];

				// Length goes low byte first, and only the low 16 bits are kept, so frames over
				// 65535 bytes cannot be sent correctly.
				outputData[0] = (byte) ((totalLength >>> 0) & 0xff);
				outputData[1] = (byte) ((totalLength >>> 8) & 0xff);
				outputData[2] = buffer[0];
				outputData[3] = buffer[1];

				System.arraycopy(enStrBodyData, 0, outputData, 4, enBodyLength);

				System.out.println("[Base64] output Data :" + new String(outputData));


			} else {
				// Plain framing adds only the 2-byte prefix; a 223-byte auth packet is sent as 225
				// bytes starting 0xE1 0x00.
				totalLength = buffer.length + 2;
				outputData = new byte[totalLength];

				outputData[0] = (byte) ((totalLength >>> 0) & 0xff);
				outputData[1] = (byte) ((totalLength >>> 8) & 0xff);

				System.arraycopy(buffer, 0, outputData, 2, buffer.length);
			}

			dataOutputStream.write(outputData, 0, totalLength);
			dataOutputStream.flush();
			// Cleared after a successful write; on failure the exception leaves it holding the
			// last packet.
			buffer = null;

		} catch (Exception e) {
			throw e;
		}
	}
	

	
	/**
	 * 서버로부터 수신된 데이터에 대한 처리함
	 * 
	 * @return boolean
	 */
	private boolean readPacket() {
		// Returns true for an auth reply with positive ack, any SMS-agree reply, or an exception
		// reply with ack 1; other commands return false.
		boolean result = false;
		try {

			// Each sender creates dataInputStream before calling, so this normally passes at once.
			while (dataInputStream == null)
				Thread.sleep(200);

			
			
			int len = 0;
			byte[] readTemp = new byte[1024];
			int HEADER_LENGTH = 2;
			len += HEADER_LENGTH;
			dataInputStream.readFully(readTemp, 0, HEADER_LENGTH);
			// Little-endian length that counts its own 2 bytes; bytes 0x08 0x00 give 8, so 6 body
			// bytes follow.
			int length = ((readTemp[0] & 0xff) << 0) | ((readTemp[1] & 0xff) << 8);
			// A length under 2 gives a negative size and an exception, caught below as a network
			// error.
			byte[] inputData = new byte[length - HEADER_LENGTH];
			
			for (int v =0; v<inputData.length; v++){
				inputData[v] = 0;
			}
			
			// readFully blocks until the whole body arrives; end of stream or the 50 s socket
			// timeout throws instead.
			dataInputStream.readFully(inputData, 0, length - HEADER_LENGTH);
			inputPacket = new GVInputPacket(inputData);
			
			int command = inputPacket.readShort(POS_COMMAND);

			System.out.println("=========================");
			System.out.println("|readPacket() ");
			System.out.println("|command = "+ command);
			System.out.println("=========================");


			if (command == AU_SC_APP_AUTH_V8) {
				
				// ack_value is stored before the sign check so the caller can tell -50 and below
				// from other rejections.
				ack_value = inputPacket.readByte(POS_ACK);	
				if (ack_value > 0) { 
					isSms = inputPacket.readByte(POS_ACK + 1); 
					
					System.out.println("=========================");
					System.out.println("| AU_SC_APP_AUTH_V8 ");
					System.out.println("| isSms = "+ isSms);
					System.out.println("=========================");

					return true;
				} else {
					return false;
				}
			} else if (command == AU_SC_SMS_AGREE) {
				// The printed ack_value is whatever an earlier reply left; this reply's bytes
				// after the command are not read.
				System.out.println("=========================");
				System.out.println("|AU_SC_SMS_AGREE ");
				System.out.println("|ack_value = "+ ack_value);
				System.out.println("=========================");				
				
				return true;
			}
			else if( command == AU_SC_GET_EXCEPTION_MESSAGE ){
				// The ack is read from byte 2; only an ack of exactly 1 reads force_kill and the
				// text, anything else returns false.
				result = true;
				ack_value = inputPacket.readByte(POS_ACK);
				System.out.println("=========================");
				System.out.println("| AU_SC_GET_EXCEPTION_MESSAGE 500 ");
				System.out.println("| ack_value = "+ ack_value);
				
				if ( ack_value == 1){
					force_kill 		= inputPacket.readByte(POS_ACK+1);
					// The text spans body bytes 0 to 503, so it starts at the command bytes; a
					// body shorter than 504 bytes makes the read fail and land in the catch below.
					exceptoinMessage = inputPacket.readString(0, 504);
					System.out.println("| AU_SC_GET_EXCEPTION_MESSAGE ");
					System.out.println("| force_kill = "+ force_kill);
					System.out.println("| exceptoinMessage = "+ exceptoinMessage);					
				}else{
					result = false;
				}
				System.out.println("=========================");				
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("readPacket() : Exception " + e);
			// Any parse or I/O failure shows the network error dialog and returns false.
			errorCode = ERROR_NET;
			showNetError1();
		}
		return result;
	}	
	
	
	
	
	/**
	 * Closes output, input, then socket, nulling each so the open methods will reconnect; on an
	 * exception all three references are dropped anyway.
	 */
	public boolean closeTCPConnection() {
		boolean closed;

		try {
			if (dataOutputStream != null) {
				dataOutputStream.close();
				dataOutputStream = null;
			}
			if (dataInputStream != null) {
				dataInputStream.close();
				dataInputStream = null;
			}
			if (socketConnection != null) {
				socketConnection.close();
				socketConnection = null;
			}
			closed = true;
		} catch (Exception e) {
			e.printStackTrace();
			dataOutputStream = null;
			dataInputStream = null;
			socketConnection = null;
			errorCode = ERROR_NET;
			showNetError1();
			closed = false;
		}
		return closed;
	}
	

	/*********************************************************
	 * 프로파일 저장.
	 *********************************************************/	
	private void saveProfileStatus() {
		System.out.println ( "+-------------------------------" );
		System.out.println ( "| ProfileSender\tsaveProfileStatus()\t " );
		System.out.println ( "+-------------------------------" );
		
		// Mode 0 is private storage; isProfileSaved reads the same file and keys.
		SharedPreferences settings =mContext.getSharedPreferences ( "MyPrefsFile", 0 );
		SharedPreferences.Editor prefEditor = settings.edit();

		// commit writes synchronously, so the flag is stored before the task finishes.
		prefEditor.putBoolean("profiled", true);
		prefEditor.putString("profilVersion", version);
		prefEditor.commit();
	}	
	

	/*************************************************************
	 * 로딩중 메세지 표시 
	 *************************************************************/
	public void showLoadingDialog()	{
		// Every UI helper posts to mHandler so it can be called from doInBackground's worker
		// thread, and each finds its view through mContext cast to Activity.
		mHandler.post(new Runnable() {
			public void run() {		
				ProgressBar pg = (ProgressBar)((Activity)mContext).findViewById(android.R.attr.theme);
				if(pg != null)	pg.setVisibility(ProgressBar.VISIBLE);	
			}
		});	
	}
	

	/*************************************************************
	 * 로딩중 메세지 해제 
	 *************************************************************/
	public void hideLoadingDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				ProgressBar pg = (ProgressBar)((Activity)mContext).findViewById(android.R.attr.theme);
				if(pg != null)	pg.setVisibility(ProgressBar.INVISIBLE);
			}
		});	
	}
	
	public void showCertifiDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt =(LinearLayout)((Activity)mContext).findViewById(R.id.certifiSelectLayout);
				lt.setVisibility(LinearLayout.VISIBLE);	
			}
		});	
	}	

	/**
	 * Hides both the certification layout and the certiTop image, checking each for null.
	 */
	public void hideCertifiDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt =(LinearLayout)((Activity)mContext).findViewById(R.id.certifiSelectLayout);
				if(lt != null)	lt.setVisibility(LinearLayout.INVISIBLE);	
				
				ImageView bt = (ImageView)((Activity)mContext).findViewById(R.id.certiTop);
				if(bt != null)	bt.setVisibility(LinearLayout.INVISIBLE);					
				
			}
		});	
	}	

	public void showCloseDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt = (LinearLayout)((Activity)mContext).findViewById(R.id.gameCloseLayout);
				if(lt != null)	lt.setVisibility(LinearLayout.VISIBLE);	
			}
		});	
	}		

	public void hideCloseDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt = (LinearLayout)((Activity)mContext).findViewById(R.id.gameCloseLayout);
				if(lt != null)	lt.setVisibility(LinearLayout.INVISIBLE);	
			}
		});	
	}	

	public void showSmsDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt = (LinearLayout)((Activity)mContext).findViewById(R.id.smsSelectLayout);
				if(lt != null)	lt.setVisibility(LinearLayout.VISIBLE);	
			}
		});	
	}	

	public void hideSmsDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt = (LinearLayout)((Activity)mContext).findViewById(R.id.smsSelectLayout);
				if(lt != null)	lt.setVisibility(LinearLayout.INVISIBLE);	
			}
		});	
	}
	
	
	public void showConfirmDialog()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt = (LinearLayout)((Activity)mContext).findViewById(R.id.certifiConfirmLayout);
				if(lt != null)	lt.setVisibility(LinearLayout.VISIBLE);
				TextView ct = (TextView)((Activity)mContext).findViewById(R.id.certifiConfirmText);

			}
		});	
	}	
	
	/**
	 * Shows the confirm layout and picks the text from errorCode when the runnable runs; codes
	 * without a case, such as ACK_AUTH_FAIL, leave the text unchanged.
	 */
	public void showNetError1()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt = (LinearLayout)((Activity)mContext).findViewById(R.id.certifiConfirmLayout);
				if(lt != null)	lt.setVisibility(LinearLayout.VISIBLE);
				TextView ct = (TextView)((Activity)mContext).findViewById(R.id.certifiConfirmText);
 
				if(ct != null) {
					switch(errorCode){
			 
					case ERROR_NET_TIMEOUT:
						ct.setText("네트워크 연결에 실패 하였습니다.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요");
						break;
					case ERROR_NET_NOT_AVAILABLE:
						ct.setText("네트워크 상태가 원활하지 않습니다.\nWIFI 또는 3G 허용 여부 확인바랍니다.\n네트워크 접속 가능 상태에서 좀더 원활한 게임 진행이 가능합니다.");
						break;					
					case ERROR_NET:
						ct.setText("네트워크 에러.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요");
						break;	
					case ACK_ERROR:
						ct.setText("인증 에러가 발생하였습니다.\n다음에 다시 시도하세요.");
						break;
					case ACK_DB_ERROR:
						ct.setText("인증 데이터 에러가 발생하였습니다.\n다음에 다시 시도하세요.");
						break;
					default:
						break;
					}
				}
			}
		});	
	}	

	
	public void showAuthExecptionMessage(){
		mHandler.post(new Runnable() {
			public void run() {	
			
			}
		});	
	}

	/**
	 * Shows the confirm layout with a fixed text, used after an accepted auth or any SMS-agree
	 * attempt.
	 */
	public void showThankyou()	{
		mHandler.post(new Runnable() {
			public void run() {		
				LinearLayout lt = (LinearLayout)((Activity)mContext).findViewById(R.id.certifiConfirmLayout);
				
				if(lt != null)	lt.setVisibility(LinearLayout.VISIBLE);
				TextView ct = (TextView)((Activity)mContext).findViewById(R.id.certifiConfirmText);
				if(ct != null)	ct.setText("감사합니다.\n게임을 시작합니다.");
			}
		});	
			
	}	
	
		
	/**
	 * True only when a profile was stored and the current version string sorts at or before the
	 * stored one.
	 */
	private boolean isProfileSaved() {
		boolean system_profiled = false;		
		SharedPreferences settingsLicense = mContext.getSharedPreferences ("MyPrefsFile",0);
		String _profiledVersion = settingsLicense.getString("profilVersion","0.0.0");
		system_profiled = settingsLicense.getBoolean( "profiled", false );	
				
		if (system_profiled == false) {
			return false;
		} else if (version.compareTo(_profiledVersion) < 1) {
			return true;
		} else
			return false;
	}
	
	


	
	/******************************************************
	 * C2DM를 위한 Addtional Info를 설정한다.
	 ******************************************************/
	public void setAdditionalC2dmInfo(String _regiId, String _deviceId, String _macAdd, String _locale) {
		
		// Nulls become lowercase "none", unlike the uppercase "NONE" field defaults, so every
		// value has bytes to send.
		if (_regiId == null) _regiId = "none";
		if (_deviceId == null) _deviceId = "none";
		if (_macAdd == null) _macAdd = "none";
		if (_locale == null) _locale = "none";
		registrationId = _regiId;
		deviceId = _deviceId;
		macAddress = _macAdd;
		locale = _locale;	
	}	

	
	
	/********************************************************
	 * 서버 접속.
	 ********************************************************/
	public boolean openTCPConnectionForC2DM() {
		// Connects to the C2DM host and port; failures set errorCode but post no dialog, because
		// this path runs silently.
		boolean connected = true;
		System.out.println ( "|C2DM [ProfileData][DEBUG] openTCPConnectionForC2DM" );		
		if (socketConnection == null) {
			try {
				InetAddress serverAddr = InetAddress.getByName(C2dmServerIP);

				socketConnection = new Socket(serverAddr, C2dmServerPort);
				socketConnection.setSoTimeout(50000);
				if (socketConnection != null) {
					System.out.println ( "|C2DM [ProfileData][DEBUG] openTCPConnectionForC2DM Connected" );
				} else
					connected = false;
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				closeTCPConnection();
				connected = false;
				errorCode = ERROR_NET_TIMEOUT;
				
				System.out.println ( "|C2DM [ProfileData][DEBUG] SocketTimeout openTCPConnectionForC2DM Failed" );
			} catch (Exception e) {
				e.printStackTrace();
				closeTCPConnection();

				connected = false;
				errorCode = ERROR_NET;
				
				System.out.println ( "|C2DM [ProfileData][DEBUG] Exception openTCPConnectionForC2DM Failed" );
			}
		}
		return connected;
	}	
	
	public boolean sendPutRegistration()
	{
		// Returns true only when the server replies SC_REGISTER_AD with a positive ack.
		boolean result = false;
	
		 if( registrationId != null )
		 {
			System.out.println("+-------------------------------");
			System.out.println("|C2DM ProfielSender sendPutRegistration\t\t ");
			System.out.println("|C2DM _regiId " + registrationId );
			System.out.println("+-------------------------------");
		 
			 try
			 {		 
				outputPacket = new GVOutputPacket();
				if (dataOutputStream == null)
					dataOutputStream = new DataOutputStream(
					socketConnection.getOutputStream());

				// XOR with a fixed key applied twice gives back each original character, so
				// xorPhon ends up equal to phoneNumber.
				String xorPhon = stringXor(phoneNumber);
				xorPhon = stringXor(xorPhon);
				int carrierSize = 2;
				// Sizes are byte counts in the default charset, matching the bytes writeString2
				// will write.
				int numberSize = xorPhon.getBytes().length;	
				int deviceIdSize = deviceId.getBytes().length;
				int macAddSize = macAddress.getBytes().length;
				int modelSize = phoneModel.getBytes().length;
				int osVersionSize = device_os_version.getBytes().length;
				int appVersionSize = version.getBytes().length;
				int localSize = locale.getBytes().length;
				int registrationIdSize = registrationId.getBytes().length;

				// Equals the whole packet: 8 header bytes, 16 length shorts for the 8 strings, 8
				// bytes for gid and saleCode, 2 carrier bytes, plus string bytes; strings
				// totalling 100 bytes give 134.
				int totalPacketSize = numberSize + 16 + deviceIdSize + macAddSize
						+ modelSize + osVersionSize + appVersionSize + localSize
						+ registrationIdSize + carrierSize + 16;

				outputPacket.reset();

				// Header: marker byte, total length short, zero byte, command short, then the
				// short 2; no initCommand is used, so c2DmFlush sends it without a prefix.
				outputPacket.writeByte((byte) 0xff);
				outputPacket.writeShort((short) totalPacketSize);
				outputPacket.writeByte((byte) 0x00);
				outputPacket.writeShort((short) CS_REGISTER_AD);
				outputPacket.writeShort((short) 2);

				// Each string goes as a 2-byte length then its bytes, in this fixed order that the
				// server reads positionally.
				outputPacket.writeString2(xorPhon, numberSize);
			    outputPacket.writeString2(deviceId, deviceIdSize);
				outputPacket.writeString2(macAddress, macAddSize);
				outputPacket.writeString2(registrationId, registrationIdSize);
				outputPacket.writeString2(phoneModel, modelSize);
				outputPacket.writeString2(device_os_version, osVersionSize);
				outputPacket.writeString2(version, appVersionSize);
				outputPacket.writeInt(gid);
				// saleCode is widened to a 4-byte int here, while the auth packet sends it as one
				// byte.
				outputPacket.writeInt(saleCode);
				outputPacket.writeString2(locale, localSize);				
				
				//Carrier Id
				outputPacket.writeShort(ProfileData.getCarrierId());
										
				System.out.println("+-------------------------------");
				System.out.println("|C2DM ProfielSender sendPutRegistration\t\t ");
				System.out.println("|C2DM locale " + locale );
				System.out.println("+-------------------------------");
				buffer = null;
				// c2DmFlush adds no length prefix or encoding because the header above already
				// carries the length.
				c2DmFlush();

				if (dataInputStream == null){
					dataInputStream = new DataInputStream(socketConnection.getInputStream()); 
				}

				if (readC2dmPacket()) {
					// Reports the successful upload to the activity straight from this background
					// thread.
					GunnerActivity.getMyActivity().reportC2dmRegistrationIdUploadComplet();
					result = true;
				} else { // packet 전송 오류.....
					System.out.println("+-------------------------------");
					System.out.println("|C2DM\tsendPutRegistration Failed\t ");
					System.out.println("+-------------------------------");
				}
			} catch (Exception e) {

				e.printStackTrace();
				errorCode = ERROR_NET;
				result = false;

			}
		 }

		return result;
	}	
	
	/**
	 * XORs every UTF-16 char with 0x81, flipping bits 0 and 7; calling it twice gives back the
	 * input.
	 */
	public static String stringXor(String s1) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s1.length(); i++) {
			sb.append((char) (s1.charAt(i) ^ 0x81));
		}
		return sb.toString();
	}
	
	/**
	 * Writes the serialized bytes unchanged, so the packet must already contain its own header.
	 */
	public void c2DmFlush() throws IOException {
		try {
			buffer = outputPacket.toByteArray();
			outputPacket.reset();

			// buffer -> outputData
			int totalLength = buffer.length;
			byte[] outputData = new byte[totalLength];
			System.arraycopy(buffer, 0, outputData, 0, buffer.length);
			
			dataOutputStream.write(outputData, 0, totalLength);
			dataOutputStream.flush();
			buffer = null;

		} catch (Exception e) {
			throw e;
		}
	}	
	
	
	/**
	 * Reads fixed 4-byte records until one carries SC_REGISTER_AD, skipping any other command; end
	 * of stream or the read timeout throws and returns false.
	 */
	private boolean readC2dmPacket() {
		boolean result = false;
		try {

			while (true) { 
			
				if ( dataInputStream == null ) {
					Thread.sleep(200);
					continue;
				}

				byte[] inputData = new byte[4];
				
				for (int v =0; v<inputData.length; v++){
					inputData[v] = 0;
				}
				
				dataInputStream.readFully(inputData, 0, 4);
				inputPacket = new GVInputPacket(inputData);

				// Records are command short then ack short, both little-endian; bytes 0x5D 0x1B
				// 0x01 0x00 give command 7005 and ack 1, so the method returns true.
				int command = inputPacket.readShort(POS_COMMAND);

				System.out.println("=========================");
				System.out.println("|C2DM readC2dmPacket() ");
				System.out.println("|C2DM command = "+ command);
				
				if (command == SC_REGISTER_AD) {
					ack_value = inputPacket.readShort(POS_ACK);
					
					System.out.println("|C2DM ack_value = "+ ack_value);
					System.out.println("=========================");

					// the registration answer has arrived
					return ack_value > 0;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("readPacket() : Exception " + e);
			errorCode = ERROR_NET;
			return result;
		}
	}	
	
	
	/**
	 * Accumulates one outgoing packet little-endian in memory; nothing reaches the socket until
	 * flush or c2DmFlush takes the bytes.
	 */
	class GVOutputPacket  {
		private ByteArrayOutputStream baos = new ByteArrayOutputStream();

		public GVOutputPacket() {}

		public void reset() {baos.reset();}
		public byte[] toByteArray() { return baos.toByteArray();}

		/**
		 * Resets first, so calling it starts a new packet with the 2-byte command.
		 */
		public void initCommand(int command) {
			baos.reset();
			baos.write((byte) ((command >>> 0) & 0xff));
			baos.write((byte) ((command >>> 8) & 0xff));
		}

		public void writeBoolean(boolean v) {baos.write((byte) ((v) ? 1 : 0));}
		public void writeByte(byte v) { baos.write(v);}
		/**
		 * Low byte first, e.g. 7004 is written as 0x5C 0x1B.
		 */
		public void writeShort(short v) {
			baos.write((byte) ((v >>> 0) & 0xff));
			baos.write((byte) ((v >>> 8) & 0xff));
		}

		public void writeInt(int v) {
			baos.write((byte) ((v >>> 0) & 0xff));
			baos.write((byte) ((v >>> 8) & 0xff));
			baos.write((byte) ((v >>> 16) & 0xff));
			baos.write((byte) ((v >>> 24) & 0xff));
		}

		public void writeLong(long v) {
			baos.write((byte) ((v >>> 0) & 0xff));
			baos.write((byte) ((v >>> 8) & 0xff));
			baos.write((byte) ((v >>> 16) & 0xff));
			baos.write((byte) ((v >>> 24) & 0xff));
			baos.write((byte) ((v >>> 32) & 0xff));
			baos.write((byte) ((v >>> 40) & 0xff));
			baos.write((byte) ((v >>> 48) & 0xff));
			baos.write((byte) ((v >>> 56) & 0xff));
		}

		/**
		 * Variable-length form: a 4-byte length, then the default-charset bytes; nextString reads
		 * the same layout.
		 */
		public void writeString(String str) {
			byte[] temp = str.getBytes();
			writeInt(temp.length);
			for (int i = 0; i < temp.length; i++)
				baos.write(temp[i]);
		}

		/**
		 * Fixed-width form: "1.0.0" in a width of 10 becomes 5 bytes and 5 zeros, and a multi-byte
		 * character may be cut at the width.
		 */
		public void writeString(String str, int len) {
			byte[] temp = str.getBytes();
			for (int i = 0; i < len; i++) {
				if (i < temp.length)
					baos.write(temp[i]);
				else
					baos.write(0);
			}
		}
		
		/**
		 * Writes len as the short prefix but always writes every byte of str; callers pass the
		 * string's own byte count so the two agree.
		 */
		public void writeString2(String str, int len) {
			byte[] temp = str.getBytes();			
			writeShort((short)len);
			for (int i = 0; i < temp.length; i++) {
				baos.write(temp[i]);
			}
		}	

		public void writeData(byte[] src) {
			baos.write(src, 0, src.length);
		}

		public void writeData(byte[] src, int off, int len) {
			baos.write(src, off, len);
		}
		
		public void printPacket() {
			byte[] data = baos.toByteArray();
			for (int x = 0; x < data.length; x++) {
			}
		}
	}
	

	
	/**
	 * Wraps one received body; next* methods read from curPosition and advance it, while
	 * read*(pos) methods read at a fixed offset and leave it alone.
	 */
	class GVInputPacket  {
		public byte[] data;
		public int curPosition = 0;

		public GVInputPacket(byte[] data) {
			this.data = data;
		}

		public boolean nextBoolean() {
			return (data[curPosition++] == 1) ? true : false;
		}

		public byte nextByte() {
			return data[curPosition++];
		}

		public short nextShort() {
			short b1 = data[curPosition++];
			short b2 = data[curPosition++];
			// Masking each byte stops sign extension before the bytes are joined; 0x5D 0x1B gives
			// 7005, and 0xFF 0xFF gives -1 once cast to short.
			return (short) (((b1 & 0xff) << 0) | ((b2 & 0xff) << 8));
		}

		public int nextInt() {
			int b1 = data[curPosition++];
			int b2 = data[curPosition++];
			int b3 = data[curPosition++];
			int b4 = data[curPosition++];
			return ((b1 & 0xff) << 0) | ((b2 & 0xff) << 8)
				| ((b3 & 0xff) << 16) | ((b4 & 0xff) << 24);
		}

		public long nextLong() {
			long v1 = nextInt();
			long v2 = nextInt();
			// Low 32 bits come first, matching writeLong.
			return ((0xFFFFFFFFL & v2) << 32) | (0xFFFFFFFFL & v1);
		}

		/**
		 * Reads a 4-byte length then that many bytes, the layout writeString(str) produces.
		 */
		public String nextString() {
			int len = nextInt();
			String str = null;
			try {
				str = new String(data, curPosition, len);
			} catch (Exception e) {
			}
			curPosition += len;
			return str;
		}

		/**
		 * curPosition advances by len even if building the string failed.
		 */
		public String nextString(int len) {
			String str = null;
			try {

				str = new String(data, curPosition, len);
			} catch (Exception e) {
			}
			curPosition += len;
			return str.trim();
		}

		public byte[] nextData(int size) {
			byte[] ret = new byte[size];
			System.arraycopy(data, curPosition, ret, 0, size);
			curPosition += size;
			return ret;
		}

		public boolean readBoolean(int pos) {
			return (data[pos] == 1) ? true : false;
		}

		/**
		 * Returns a signed byte, so an ack of 0xC4 reads as -60.
		 */
		public byte readByte(int pos) {
			return data[pos];
		}

		public short readShort(int pos) {
			short s1 = data[pos];
			short s2 = data[pos + 1];
			return (short) (((s1 & 0xff) << 0) | ((s2 & 0xff) << 8));
		}

		public int readInt(int pos) {
			int ch1 = data[pos++];
			int ch2 = data[pos++];
			int ch3 = data[pos++];
			int ch4 = data[pos];
			return ((ch1 & 0xff) << 0) | ((ch2 & 0xff) << 8)
				| ((ch3 & 0xff) << 16) | ((ch4 & 0xff) << 24);
		}

		/**
		 * Big-endian, unlike the others: bytes 00 00 01 00 give 256.
		 */
		public int readBigInt(int pos) {
			int ch4 = data[pos++];
			int ch3 = data[pos++];
			int ch2 = data[pos++];
			int ch1 = data[pos];
			return ((ch1 & 0xff) << 0) | ((ch2 & 0xff) << 8)
				| ((ch3 & 0xff) << 16) | ((ch4 & 0xff) << 24);
		}

		/**
		 * Low word at pos and high word at pos + 4, both little-endian.
		 */
		public long readLong(int pos) {
			long v1 = readInt(pos);
			long v2 = readInt(pos + 4);
			return (0xFFFFFFFFL & v1) | ((0xFFFFFFFFL & v2) << 32);
		}

		/**
		 * Decodes with the default charset and trims leading and trailing characters at or below a
		 * space, including zero padding.
		 */
		public String readString(int pos, int len) {
			String str = null;
			try {
				str = new String(data, pos, len);
			} catch (Exception e) {
			}
			return str.trim();
		}

		public void printPacket() {
			for (int x = 0; x < data.length; x++) {
			}
		}
	}	

}
