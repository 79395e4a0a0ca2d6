/*
 * Single check of whether a token read from a stream matches.
 */
package Client;

public interface ParserToken 
{
	public boolean isEqual(String nextTokenFromStream);
}
