/*
 * Wraps one JSch SFTP connection. Set the user, password, host and optional timeout, then call
 * connect(). The file methods delegate to the single sftp channel opened there, and close()
 * releases the channel and the session. Every method after connect() assumes that connect()
 * returned true, because the channel and session fields stay null until it succeeds.
 */
package TalveLio.misc;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.InputStream;
import java.util.Vector;

public class sftpUtil {

	private String _USERNAME = "";
	private String _PASSWORD = "";
	private String _HOST = "";
	private JSch _JSCH = null;
	private Session _SESSION = null;
	private Channel _CHANNEL = null;
	private ChannelSftp _SFTP_CHANNEL = null;
	/**
	 * The timeout is in milliseconds and applies only to the channel connect; the session connect
	 * is called without one.
	 */
	private int _TIMEOUT = 3000;

	public sftpUtil() throws Exception {
		_JSCH = new JSch();
	}

	public void setTimeout(int timeout) {
		_TIMEOUT = timeout;
	}

	public void setUser(String user) {
		_USERNAME = user;
	}

	public void setPass(String pass) {
		_PASSWORD = pass;
	}

	public void setHost(String host) {
		_HOST = host;
	}

	public boolean connect() {
		boolean connected = false;
		try {
			_SESSION = _JSCH.getSession(_USERNAME, _HOST);
			_SESSION.setPassword(_PASSWORD);
			_SESSION.setConfig("StrictHostKeyChecking", "no");
			_SESSION.connect();
			_CHANNEL = _SESSION.openChannel("sftp");
			_CHANNEL.connect(_TIMEOUT);
			_SFTP_CHANNEL = (ChannelSftp) _CHANNEL;
			connected = true;
		} catch (Exception e) {
			connected = false;
			e.printStackTrace();
		}
		// connect() returns false on any failure and prints the exception. The fields may then
		// hold a session that was opened without a working channel.
		return connected;
	}

	public InputStream get(String fileName) throws SftpException {
		// Relative names resolve against the remote directory last set by cd.
		InputStream in = _SFTP_CHANNEL.get(fileName);
		return in;
	}

	public void delete(String fileName) throws SftpException {
		_SFTP_CHANNEL.rm(fileName);
	}

	public void cd(String dir) throws SftpException {
		_SFTP_CHANNEL.cd(dir);
	}

	/**
	 * Changes the channel's local directory, which later transfers use for local relative paths.
	 */
	public void lcd(String dir) throws SftpException {
		_SFTP_CHANNEL.lcd(dir);
	}

	public void put(InputStream src, String dest) throws SftpException {
		_SFTP_CHANNEL.put(src, dest);
	}

	public Vector ls(String path) throws SftpException {
		return _SFTP_CHANNEL.ls(path);
	}

	/**
	 * Shuts down in order: the sftp channel, then the channel, then the session.
	 */
	public void close() {
		_SFTP_CHANNEL.exit();
		_CHANNEL.disconnect();
		_SESSION.disconnect();
	}

	public String getHOST() {
		return this._HOST;
	}
}
