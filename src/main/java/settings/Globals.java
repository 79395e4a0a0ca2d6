package settings;

/**
 * Program settings: KBM server connection and the logged-in user.
 */
public class Globals {

	/** port of the KBM server (the stand-in in stubs/ listens on it by default) */
	public static final int DEFAULT_SERVER_PORT = 4242;

	private static Globals instance;

	private String serverAdres = "localhost";
	private int serverPort = DEFAULT_SERVER_PORT;
	private String userName = "";
	private boolean loginState = false;

	private Globals() {
	}

	public static Globals getInstance() {
		if (instance == null) {
			instance = new Globals();
		}
		return instance;
	}

	public String getServerAdres() {
		return serverAdres;
	}

	public void setServerAdres(String serverAdres) {
		this.serverAdres = serverAdres;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}
}
