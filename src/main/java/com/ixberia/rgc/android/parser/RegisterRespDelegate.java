/*
 * Reads the registerResp element of a registration response into a RegisterResp and hands it to
 * the owning parser. The client number and status come from attributes of the start tag. Any end
 * tag stores the object on the parser, from which parseRegisterRespFromStream returns it.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.model.RegistrationStatus;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RegisterRespDelegate extends RGCHandler {

    private static Logger LOGGER = Logger.getLogger(RegisterRespDelegate.class
            .getName());

    private RegisterResp registerResp = new RegisterResp();

    public RegisterRespDelegate(RGCParser owner,
            RGCHandler parent) {
        super(owner, parent);
    }

    public RegisterResp getRegisterResp() {
        return registerResp;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        String s = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (s.equals("registerResp")) {
        	// client must be a decimal integer: a missing or non-numeric value makes
        	// Integer.parseInt throw out of the parse.
        	String clientStr = atts.getValue("client");
			registerResp.setClient(Integer.parseInt(clientStr));

			String statusStr = atts.getValue("status");
        	// status must be present, since equals is called on it; an unknown value is logged and
        	// leaves the status unset.
        	if (statusStr.equals("NOT_REGISTERED")) {
				registerResp.setStatus(RegistrationStatus.NOT_REGISTERED);
        	} else if (statusStr.equals("BASIC")) {
				registerResp.setStatus(RegistrationStatus.BASIC);
        	} else if (statusStr.equals("FULL")) {
				registerResp.setStatus(RegistrationStatus.FULL);
        	} else {
        		LOGGER.warning("unhandled type of status " + statusStr);
        	}
        } else {
            LOGGER.warning("startElement not allowed: " + s);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Any end tag, whatever its name, stores the response; the resolved name is not used.
        skipQNameAndLocalNameIfNecessary(localName, qName);
        getOwner().setRegisterResp(registerResp);
    }


}
