/*
 * Carries one interface's settings between the interface configuration window and its stored
 * definition string. Values are either defaults or parsed from a PkkbIface's stored string, and
 * getDefinitionString turns them back into text in the same keyword=value form. What configString
 * holds depends on the type: for INET it is the IP address, with portNr kept separately; for UART
 * it is the port itself, and portNr is not used.
 */
package quabeNor;

import LbUtils.CmdLineParser;
import LbUtils.ParserException;

import pkkbIface.PkkbIface;

/**
 * Parameters for edit interface (comminicated to and from the interface
 * configuration window
 */
public class IfaceEditParams {
    private int ifaceNr;  // identifier of interface 
    private int portNr;
    private String configString;
    /**
     * Selects which keywords getDefinitionString writes and which parseDefinitionString expects.
     */
    PkkbIface.Type type;

    public IfaceEditParams(int ifaceNr) {
        this.setIfaceNr(ifaceNr);
        this.setType(PkkbIface.Type.INET);
        this.setConfigString("192.168.1.2");
        this.setPortNr(8);
    }

    /**
     * Only the number is taken from the interface; type, address and port all come from parsing
     * its stored string, and a string that cannot be parsed stops construction.
     */
    public IfaceEditParams(PkkbIface iface) throws ParserException {
        this.setIfaceNr(iface.getINr());
        // take interface parameters from definition string
        this.parseDefinitionString(iface.getDbDataString());

    }

    public int getPortNr() {
        return portNr;
    }

    public void setPortNr(int portNr) {
        this.portNr = portNr;
    }

    public int getIfaceNr() {
        return ifaceNr;
    }

    public void setIfaceNr(int ifaceNr) {
        this.ifaceNr = ifaceNr;
    }

    public String getConfigString() {
        return configString;
    }

    public void setConfigString(String configString) {
        this.configString = configString;
    }

    public PkkbIface.Type getType() {
        return type;
    }

    public void setType(PkkbIface.Type type) {
        this.type = type;
    }

    /**
     * Create definition string for specified seleted type of the interface
     *
     * @return definition string
     */
    public String getDefinitionString() {
        String result = new StringBuilder("type=").append(type.name()).toString();

        switch (type) {
            case INET:
                result += " ip=" + getConfigString() + " port=" + this.getPortNr();
                break;
            case UART:
                result += " port=" + getConfigString();
                break;

        }
        return result;
    }

    /**
     * Parse parameters specific for seleceted type of interface.
     *
     * @param definition: definition string with parameters
     */
    public void parseDefinitionString(String definition) throws ParserException {
        // Every failure inside, including the ParserExceptions thrown below, is rethrown as a
        // single generic ParserException, so the caller does not see which keyword was missing.
        try {
            CmdLineParser cmd = new CmdLineParser(definition);
            cmd.setTerminationChar('=');
            // name must be '*type*'(obligatory)
            if (!cmd.isNextSimilarTo("type")) {
                throw new ParserException("Keyword 'type' not found in definition stroing");
            }
            String typeStr = cmd.getNext();
            // The order is fixed: type must come first, because its value decides which keywords
            // are read next.
            setType(PkkbIface.Type.getEnum(typeStr));
            switch (getType()) {
                case INET:
                    // ip (obligatory)
                    if (!cmd.isNextSimilarTo("ip")) {
                        throw new ParserException("Keyword 'ip' not found in definition stroing");
                    }
                    this.setConfigString(cmd.getNext());
                    // port (optional)
                    if (!cmd.isNextSimilarTo("port")) {
                        // When port is missing, it falls back to 8, the same default the
                        // new-interface constructor uses.
                        this.setPortNr(8);

                    } else {
                        this.setPortNr(cmd.getNextInteger());
                    }
                    break;
                case UART:
                    if (!cmd.isNextSimilarTo("port")) {
                        throw new ParserException("Keyword 'port' not found in definition stroing");
                    }
                    // For UART the port value is kept as text in configString, not in portNr.
                    this.setConfigString(cmd.getNext());

            }
        } catch (Exception e) {
            throw new ParserException("Exception in parseDefinitionString()");
        }
    }
}
