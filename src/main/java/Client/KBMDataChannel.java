package Client;

import LbUtils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class KBMDataChannel 
{
	
	private Socket mySocket = null;
	int port = 8;
	PrintWriter out = null;
	BufferedReader in = null;
	InputStreamReader inr = null;
	
	/**
	 * When we make DataChannel, we build connection and two channels, for writing (out) and reading (in) 
	 * @param server IP address or domain name
	 * @param port IP port
	 * @throws IOException 
	 */
	public KBMDataChannel(String server, int port) throws IOException
	{
		mySocket = new Socket(server, port);
		// 3 s read timeout, so readLine in ask fails instead of blocking forever on a silent peer.
		mySocket.setSoTimeout(3000); // in milisec
		
		// Autoflush makes println send the line at once; ask reads the reply right after.
		out = new PrintWriter(new OutputStreamWriter(mySocket.getOutputStream(), StandardCharsets.UTF_8), true);
		inr = new InputStreamReader(mySocket.getInputStream(), StandardCharsets.UTF_8);
		in = new BufferedReader(inr);

		Log.out("Connection established: "+server);
	}
	
	public PrintWriter getOut()
	{
		return out;
	}
	
	public BufferedReader getIn()
	{
		return in;
	}
	
	public void close()
	{
		InetAddress serverName;
		try 
		{
			serverName = mySocket.getInetAddress();
			out.close();
			in.close();
			mySocket.close();
			Log.out("Disconected from: "+serverName);
		} 
		catch (IOException e) 
		{
			Log.outlnErr("close??? ");
		}
		finally
		{
			// Fields are cleared even when closing fails, so a closed channel cannot be reused.
			out = null;
			in = null;
			mySocket = null;
		}
	}
	
	/**
	 * Method clean input buffer, by just read every item with skip(1). 
	 * Without use previous data.
	 * @throws IOException
	 */
	public void flushIn() throws IOException
	{
		// Only drops characters already readable without blocking. Data arriving after the loop
		// stays.
		while(in.ready())
		{
			in.skip(1);
		}
	}
}
