/*
 * Keeps one TCP connection to a configured host and port, shared by three threads. A send thread
 * drains a bounded queue of encoded packets onto the socket. A receive thread reads
 * length-prefixed frames, checks their checksum and passes parsed packets to handlers registered
 * by command code, and a heartbeat thread queues a BeatInfo about every 10 seconds. setHost and
 * setPort must be called before start(), which connects and then starts the threads. An I/O
 * failure in the send or receive thread, or close(), runs disconnect(), which sets the shared
 * closed flag, stops the threads and tells the listener.
 */
package com.soldedex.gateway.protocol;

import android.content.Context;
import android.util.Log;

import com.soldedex.gateway.NetworkUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class EventClient {


	public interface ConnectListener {
		public void onConnectResult(boolean success);
		public void onDisconnected();
	}

	/**
	 * Writes and flushes each queued message, then pauses 50 ms, so about 20 messages at most go
	 * out per second; when the loop ends on closed or an exception, the finally block tears the
	 * connection down.
	 */
	class SocketSendThread extends Thread {

		String tag = SocketSendThread.class.getSimpleName();


		@Override
		public void run() {
			super.run();

			try {
				while (!closed) {
					// take() blocks until a message is queued; disconnect() interrupts it.
					byte[] buffer = sendQueue.take().getData();

					// disconnect() nulls output before closing the socket; a null here skips the
					// write and the message is dropped.
					if (output != null) {
						output.write(buffer, 0, buffer.length);
						output.flush();
						Log.e(tag, " Send " + ByteUtil.bytesToHex(buffer));
					}

					Thread.sleep(50);
				}
			} catch (IOException e) {
				Log.e(tag, e.toString());
			} catch (InterruptedException e) {
				Log.e(tag, e.toString());
			}catch (NullPointerException e){
				Log.e(tag, e.toString());
			}
			  finally {
				disconnect();
			}
		}
	}

	/**
	 * Queues a heartbeat carrying deviceId 10 s after start and then about every 10 s;
	 * disconnect() interrupts the sleep or a blocked send, and the loop ends.
	 */
	class HeartBeatThread extends Thread {

		String tag = HeartBeatThread.class.getSimpleName();

		@Override
		public void run() {
			super.run();
			while (!closed) {
				try {
					Thread.sleep(10000);
					BeatInfo packet = new BeatInfo();
					packet.setValue(deviceId);
					send(packet);
				} catch (InterruptedException e) {
					Log.e(tag, e.toString());
					return;
				}

			}
		}
	}

	/**
	 * Nothing interrupts this thread; closing the socket, a 30 s read timeout or end of stream
	 * makes the blocked read throw, which ends the loop.
	 */
	class SocketReceiveThread extends Thread {

		String tag = SocketReceiveThread.class.getSimpleName();
		int headerLength = Packet.HEADER_LENGTH;
		public SocketReceiveThread() {

		}

		@Override
		public void run() {

			super.run();
			try {
				while (!closed) {

					// A fresh 4096-byte buffer for each frame; the header and payload together
					// must fit in it.
					byte[] buffer = new byte[4096];
					//read head
					// readFully() waits for a frame split across segments; end of stream throws
					// EOFException, which ends the loop and disconnects.
					input.readFully(buffer, 0, headerLength);
					//read body
					int payloadLength = ByteUtil.readInt(buffer, headerLength - 4);


					// A length outside 0 to (4096 - headerLength) drops only the header; the loop
					// then reads the next header from the bytes that follow.
					if (payloadLength < 0 || payloadLength > buffer.length - headerLength) {
						Thread.sleep(50);
						continue;
					}

					input.readFully(buffer, headerLength, payloadLength);
					int total = headerLength + payloadLength;
					byte[] array = new byte[total];
					System.arraycopy(buffer, 0, array, 0, array.length);

					Log.e(tag, " Receive " + ByteUtil.bytesToHex(array));
					// check sum
					int crc1 = ByteUtil.readInt(buffer, 4);
					// The stored checksum sits at offset 4 and covers every byte from offset 8 to
					// the end of the frame; with a 20-byte payload the sum covers headerLength +
					// 12 bytes.
					int crc2 = Packet.checksum(buffer, 8, array.length-8);

					if(crc1 == crc2) {
						Log.d("bug47011","SocketReceiveThread CRC1 == CRC2");
						Packet packet = Parser.parse(array);
						// Handlers run on this thread, so a slow handler delays reading the next
						// frame; a null from Parser is ignored by dispatchPacket.
						dispatchPacket(packet);
					} else {
						Log.e(tag, "CRC ERROR CRC1 = " + Integer.toHexString(crc1)+" CRC2 = "+Integer.toHexString(crc2));
					}
					Thread.sleep(50);
				}
			} catch (IOException e) {
				Log.e(tag, e.toString());
			} catch (InterruptedException e) {
				Log.e(tag, e.toString());
			} catch (NullPointerException e) {
				Log.e(tag, e.toString());
			}
			finally {
				disconnect();
			}
		}
	}

	/**
	 * Queue entry holding one packet that send() has already encoded.
	 */
	class Message {
		long time = 0;
		byte[] data = null;

		public void setTime(long time) {
			this.time = time;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public byte[] getData() {
			return data;
		}
	}

	/**
	 * Pairs a handler with the single command code it receives; addHandler may change the code in
	 * place.
	 */
	class HandlerWrapper {
		int cmd;
		PacketHandler handler;

		public HandlerWrapper(int cmd, PacketHandler handler) {
			this.cmd = cmd;
			this.handler = handler;
		}

		public int getCmd() {
			return cmd;
		}

		public void setCmd(int cmd) {
			this.cmd = cmd;
		}

		public PacketHandler getHandler() {
			return handler;
		}

	}


	public interface PacketHandler {

		public void onPacket(Packet packet);

	}

	String logTag = EventClient.class.getSimpleName();

	String host ;
	int port ;

	Socket socket;
	DataOutputStream output;
	DataInputStream input;

	// Copy-on-write: stop() may remove a handler while the receive thread is dispatching.
	List<HandlerWrapper> handlers = new CopyOnWriteArrayList<HandlerWrapper>();
	/**
	 * Volatile because start() and disconnect() write it while all three threads read it.
	 */
	volatile boolean closed;
	Thread sendThread;
	Thread heartBeatThread;

	ConnectListener listener;

	/**
	 * Holds at most 256 messages; send() blocks while it is full.
	 */
	LinkedBlockingQueue<Message> sendQueue = new LinkedBlockingQueue<Message>(256);
	int deviceId ;

	public EventClient(Context context) {
		deviceId = NetworkUtil.getDeviceId(context);
	}

	public void setHost(String ip) {
		this.host = ip;
	}

	private void notifyConnectResult(boolean result) {
		if (listener != null) {
			listener.onConnectResult(result);
		}
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Calls every handler whose registered code equals packet.cmdCode; a packet with no match is
	 * dropped.
	 */
	private void dispatchPacket(Packet packet) {
		if (packet != null) {
			if(packet instanceof com.soldedex.gateway.protocol.Message){
				Log.e(logTag, " dispatchPacket type = "+Integer.toHexString(packet.getType())+" cmd = "+((com.soldedex.gateway.protocol.Message) packet).getCmd());
			}
			for (HandlerWrapper wrapper : handlers) {
				if (wrapper.getCmd() == packet.cmdCode) {
					wrapper.getHandler().onPacket(packet);
				}
			}
		}
	}

	/**
	 * Each handler instance is registered only once: adding it again, compared by identity, only
	 * replaces its command code.
	 */
	public void addHandler(int cmd, PacketHandler handler) {
		for (HandlerWrapper wrapper : handlers) {
			if (wrapper.getHandler() == handler) {
				wrapper.setCmd(cmd);
				return;
			}
		}

		handlers.add(new HandlerWrapper(cmd, handler));
	}

	/**
	 * Matches by handler identity alone; cmd is not used, and an unknown handler is ignored.
	 */
	public void removeHandler(int cmd, PacketHandler handler) {
		HandlerWrapper wrapper = null;
		for (HandlerWrapper wrap : handlers) {
			if (wrap.getHandler() == handler) {
				wrapper = wrap;
				break;
			}
		}

		if (wrapper != null) {
			handlers.remove(wrapper);
		}
	}

	public void setConnectListener(ConnectListener listener) {
		this.listener = listener;
	}

	/**
	 * Encodes the packet on the caller's thread and blocks while the queue holds 256 messages;
	 * because the method is synchronized, a blocked caller keeps other callers waiting.
	 */
	public synchronized void send(Packet packet) {
		try {
			Message message = new Message();
			message.setTime(System.currentTimeMillis());
			message.setData(packet.toBytes());

			sendQueue.put(message);
		} catch (InterruptedException e) {
			Log.i(logTag, e.toString());
		}
	}


	/**
	 * Returns false without trying when a socket already exists. A failed attempt clears
	 * `socket`, so a later start() tries again.
	 */
	private synchronized boolean connect() {

		if (socket == null) {
			try {
				socket = new Socket();
				InetSocketAddress socketAddress = new InetSocketAddress(host,
						port);
				// Waits up to 10 s to connect; after that, each read waits up to 30 s, so a peer
				// silent for 30 s ends the receive thread.
				socket.connect(socketAddress, 10000);
				socket.setReuseAddress(true);
				socket.setSoTimeout(30000);
				output = new DataOutputStream(socket.getOutputStream());
				input = new DataInputStream(socket.getInputStream());
				Log.e(logTag, "connect success serverIP: " + host + "  port: "
						+ port);
				return true;
			} catch (SocketException e) {
				Log.e(logTag, e.toString());
			} catch (IOException e) {
				Log.e(logTag, e.toString());
			}

			socket = null;
			Log.e(logTag, "connect failed");
			return false;
		}

		return false;
	}


	/**
	 * Called from both I/O threads' finally blocks and from close(); synchronization plus the
	 * socket null check let only the first call act, so onDisconnected fires once per connection.
	 */
	private synchronized void disconnect() {
		if (socket != null) {
			try {
				// Set first, so all three thread loops stop at their next check; the send and
				// heartbeat threads are woken from their waits to see it.
				closed = true;
				if (sendThread != null) {
					sendThread.interrupt();
				}
				if (heartBeatThread != null) {
					heartBeatThread.interrupt();
				}
				// With the streams nulled before the close, a thread still inside its loop hits a
				// NullPointerException, which each loop catches.
				input = null;
				output = null;
				socket.close();
				Log.e(logTag, "disconnect success");
				notifyDisconnected();
			} catch (IOException e) {
				Log.i(logTag, e.toString());
			} finally {
				socket = null;
			}

		}
	}

	private void notifyDisconnected() {
		if(listener != null) {
			listener.onDisconnected();
		}
	}

	/**
	 * closed is cleared only after connect() succeeds and before the threads start, so their loops
	 * run. Calling this while a socket exists reports failure without reconnecting.
	 */
	public void start(){
		if(connect()) {
			closed = false;
			sendThread = new SocketSendThread();
			sendThread.start();
			new SocketReceiveThread().start();
			heartBeatThread = new HeartBeatThread();
			heartBeatThread.start();

			notifyConnectResult(true);
		} else {
			notifyConnectResult(false);
		}



	}

	public void close() {
		disconnect();
	}

	/**
	 * Returns false once disconnect() has cleared socket.
	 */
	public boolean isConnected() {
		return ((socket != null) ? socket.isConnected() : false);
	}

	/**
	 * Returns 0 when there is no socket.
	 */
	public int getLocalPort() {
		return (socket != null ? socket.getLocalPort() : 0);
	}

}
