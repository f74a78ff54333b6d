/*
 * Stand-in for the game's profile server (GVMB packets on 32014, their body Base64-encoded on
 * 32314) and its push-registration server (33444), on 127.0.0.1, where the settings
 * profile.server and push.server point. The real servers can't be had here. It reads each packet
 * as ProfileSender frames it and answers each command with its reply and an ack.
 */
package com.rentevo.host;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProfileServer {
	public static final int PROFILE_PORT = 32014;
	public static final int ENCRYPTED_PROFILE_PORT = 32314;
	public static final int PUSH_PORT = 33444;

	public static final int AU_CS_APP_AUTH_V8 = 274;
	public static final int AU_CS_SMS_AGREE = 0x0200;
	public static final int AU_CS_GET_EXCEPTION_MESSAGE = 0x0500;
	public static final int CS_REGISTER_AD = 7004;

	public static final String EXCEPTION_MESSAGE = "The profile server is under maintenance.";

	/** one packet as the server read it, the body decoded where it came Base64-encoded */
	public static class Packet {
		public final int port;
		public final int command;
		public final byte[] body;

		Packet(int _port, int _command, byte[] _body) {
			port = _port;
			command = _command;
			body = _body;
		}
	}

	public final List<Packet> received = new CopyOnWriteArrayList<Packet>();
	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final List<Thread> acceptThreads = new ArrayList<Thread>();
	private final int authAck;
	private final int exceptionAck;
	private final int forceKill;

	/** answers every command with an OK ack */
	public ProfileServer() {
		this(1, 1, 0);
	}

	/** answers authentication with authAck, and the exception message with exceptionAck and forceKill */
	public ProfileServer(int _authAck, int _exceptionAck, int _forceKill) {
		authAck = _authAck;
		exceptionAck = _exceptionAck;
		forceKill = _forceKill;
	}

	public ProfileServer start() throws IOException {
		for (int _port : new int[] { PROFILE_PORT, ENCRYPTED_PROFILE_PORT, PUSH_PORT }) {
			final ServerSocket _server = new ServerSocket();
			_server.setReuseAddress(true);
			_server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), _port));
			sockets.add(_server);
			Thread _accept = new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							final Socket _client = _server.accept();
							new Thread(new Runnable() {
								public void run() {
									serve(_client, _server.getLocalPort());
								}
							}).start();
						}
					} catch (IOException e) {
						// closed by stop()
					}
				}
			});
			_accept.setDaemon(true);
			_accept.start();
			acceptThreads.add(_accept);
		}
		return this;
	}

	/** returns once the ports are free: a port stays bound until its accept thread has left accept() */
	public void stop() throws IOException, InterruptedException {
		for (ServerSocket _server : sockets) {
			_server.close();
		}
		for (Thread _accept : acceptThreads) {
			_accept.join();
		}
		sockets.clear();
		acceptThreads.clear();
	}

	private static int readShort(byte[] _data, int _pos) {
		return (short) ((_data[_pos] & 0xff) | ((_data[_pos + 1] & 0xff) << 8));
	}

	private void serve(Socket _client, int _port) {
		try {
			DataInputStream _in = new DataInputStream(_client.getInputStream());
			OutputStream _out = _client.getOutputStream();
			while (true) {
				int _first = _in.read();
				if (_first < 0) {
					break;
				}
				if (_port == PUSH_PORT) {
					// 0xff, total size, 0x00, command, version, then the fields
					int _total = _in.readUnsignedByte() | (_in.readUnsignedByte() << 8);
					byte[] _rest = new byte[_total - 3];
					_in.readFully(_rest);
					int _command = readShort(_rest, 1);
					received.add(new Packet(_port, _command, java.util.Arrays.copyOfRange(_rest, 5, _rest.length)));
					_out.write(new byte[] { (byte) ((_command + 1) & 0xff), (byte) ((_command + 1) >> 8), 1, 0 });
				} else {
					// total size (with itself), command, body
					byte[] _rest = new byte[(_first | (_in.readUnsignedByte() << 8)) - 2];
					_in.readFully(_rest);
					int _command = readShort(_rest, 0);
					byte[] _body = java.util.Arrays.copyOfRange(_rest, 2, _rest.length);
					if (_port == ENCRYPTED_PROFILE_PORT) {
						_body = Base64.getDecoder().decode(_body);
					}
					received.add(new Packet(_port, _command, _body));
					_out.write(answer(_command));
				}
				_out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				_client.close();
			} catch (IOException e) {
			}
		}
	}

	private byte[] answer(int _command) {
		byte[] _data;
		if (_command == AU_CS_APP_AUTH_V8) {
			_data = new byte[] { 0, 0, (byte) authAck, 1 };
		} else if (_command == AU_CS_GET_EXCEPTION_MESSAGE) {
			// command, ack, force kill, then the message in a 500-byte field
			_data = new byte[504];
			_data[2] = (byte) exceptionAck;
			_data[3] = (byte) forceKill;
			byte[] _message = EXCEPTION_MESSAGE.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(_message, 0, _data, 4, _message.length);
		} else {
			_data = new byte[] { 0, 0, 1 };
		}
		// each reply's command is the request's plus one
		_data[0] = (byte) ((_command + 1) & 0xff);
		_data[1] = (byte) ((_command + 1) >> 8);
		byte[] _packet = new byte[_data.length + 2];
		_packet[0] = (byte) (_packet.length & 0xff);
		_packet[1] = (byte) (_packet.length >> 8);
		System.arraycopy(_data, 0, _packet, 2, _data.length);
		return _packet;
	}
}
