/*
 * Checks the text parsers on sample strings: CmdLineParser tokens and remainder, interface
 * definition strings in IfaceEditParams, KBMIfaceInfo records and hex bytes read by TextParser.
 * Each test also checks which malformed input throws.
 */
package LbUtils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Client.KBMIfaceInfo;

import kbDev.PkkbException;

import org.junit.jupiter.api.Test;

import pkkbIface.PkkbIface;

import quabeNor.IfaceEditParams;

class ParsersTest {

	@Test
	void cmdLineParserReadsTokensAndTheRemainder() throws ParserException {
		// Traced: "#" is matched, then 12, "1" true and "0" false; getRemainder skips one of the
		// two spaces after "0", giving " rest of  line".
		CmdLineParser parser = new CmdLineParser("# 12 1 0  rest of  line");
		// A mismatch consumes nothing, so "#" can still be matched next.
		assertFalse(parser.isNextSimilarTo("12"), "not the next token");
		assertTrue(parser.isNextSimilarTo("#"));
		assertEquals(12L, parser.getNextLong());
		assertTrue(parser.getNextBoolean());
		assertFalse(parser.getNextBoolean());
		assertEquals(" rest of  line", parser.getRemainder());
		assertFalse(parser.hasNext());
		// getRemainder moved the position to the end, so no token is left.
		assertThrows(ParserException.class, parser::getNext);
		assertThrows(ParserException.class, () -> new CmdLineParser("x").getNextInteger());
		assertThrows(ParserException.class, () -> new CmdLineParser("2").getNextBoolean());
	}

	@Test
	void ifaceDefinitionStringsParseBothWays() throws ParserException {
		IfaceEditParams params = new IfaceEditParams(3);
		params.parseDefinitionString("type=INET ip=10.0.0.7 port=4001");
		assertEquals(PkkbIface.Type.INET, params.getType());
		assertEquals("10.0.0.7", params.getConfigString());
		assertEquals(4001, params.getPortNr());
		assertEquals("type=INET ip=10.0.0.7 port=4001", params.getDefinitionString());

		params.parseDefinitionString("type=INET ip=10.0.0.8");
		// A definition without port gives port 8.
		assertEquals(8, params.getPortNr(), "the default port");

		// The type is read in any case but written back in capitals.
		params.parseDefinitionString("type=uart port=/dev/ttyS1");
		assertEquals(PkkbIface.Type.UART, params.getType());
		assertEquals("type=UART port=/dev/ttyS1", params.getDefinitionString());

		// A missing type, an unknown type and a UART without a port each throw.
		assertThrows(ParserException.class, () -> params.parseDefinitionString("ip=10.0.0.8"));
		assertThrows(ParserException.class, () -> params.parseDefinitionString("type=CAN port=1"));
		assertThrows(ParserException.class, () -> params.parseDefinitionString("type=UART"));
	}

	@Test
	void ifaceInfoTellsIdleAndCounters() throws PkkbException {
		// The third and fourth records differ only in their last three fields, and the first of
		// these is idle; the last two fields are the counters.
		KBMIfaceInfo busy = KBMIfaceInfo.makeFromKBMString("1 1 8 10 3 2");
		assertFalse(busy.isIdle());
		assertEquals(3, busy.getLicznikStartow());
		assertEquals(2, busy.getLicznikNadanych());
		assertTrue(KBMIfaceInfo.makeFromKBMString("1 1 5 0 0 0").isIdle());
		// A record with too few fields throws PkkbException.
		assertThrows(PkkbException.class, () -> KBMIfaceInfo.makeFromKBMString("1 1 5"));
	}

	@Test
	void textParserReadsHexBytes() throws ParserException {
		// Two hex digits make one byte in either case, and the space between pairs is skipped.
		TextParser parser = new TextParser("21 0aFF");
		assertArrayEquals(new byte[] { 0x21, 0x0A, (byte) 0xFF },
				new byte[] { parser.getNextByteFrom2HexDigit(), parser.getNextByteFrom2HexDigit(), parser.getNextByteFrom2HexDigit() });
		assertTrue(parser.isEndOfString());
		assertThrows(ParserException.class, () -> new TextParser("2G").getNextByteFrom2HexDigit());
		// A non-hex digit or an odd last digit throws.
		assertThrows(ParserException.class, () -> new TextParser("2").getNextByteFrom2HexDigit());
	}
}
