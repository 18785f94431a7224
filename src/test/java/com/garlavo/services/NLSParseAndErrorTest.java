/*
 * Checks how NLS responses are built from JSON and how failures reach the caller. The JSON is
 * parsed straight into response beans, either by a request's own parseResponse or by the generic
 * NLSParseUtil.parse, and then read back through the beans' getters. Result messages come from a
 * static generator on NLSResponse, which is shared state and is set back after every test. The
 * last test runs NLSCoreClient against a loopback port where no server is expected, to tell a
 * validation error from a transport error.
 */
package com.garlavo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.manager.DefaultNLSHttpHandler;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How answers are parsed and how failed calls are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class NLSParseAndErrorTest {

    @After
    public void tearDown() {
        // The generator is static, so a stub left here would change the messages seen by every
        // later test in the same run.
        NLSResponse.setMsgGenerator(null);
    }

    @Test
    public void programDetailParsesNestedValuesAndAccessState() throws Exception {
        // The value types are mixed on purpose: numeric id 7 is read back as the string "7", the
        // strings "1" and "true" become true flags, and the string "19" is read as the int 19.
        String json = "{\"id\":7,\"liveState\":\"1\",\"dvr\":\"true\",\"noAccess\":true,"
                + "\"blackout\":{\"boStation\":\"Local 4\"},"
                + "\"eventPrograms\":{\"id\":\"8\"},"
                + "\"programPurchases\":[{\"sku\":\"ppv.x\",\"product\":{\"id\":\"19\",\"price\":{\"amount\":\"9.99\"}}}]}";

        // parseResponse turns the text into a response with no network call, so the parsing can be
        // checked on its own.
        NLSProgramDetailsResponse response = new NLSProgramDetailsRequest("7").parseResponse(json);
        NLSProgram program = response.getDetail();

        assertEquals("7", program.getId());
        // A liveState of "1" counts as live.
        assertTrue(program.isLive());
        assertTrue(program.isDVR());
        assertTrue(response.isNoAccess());
        // The blackout flag is asserted on the response, while the station name is read from the
        // nested program bean.
        assertTrue(response.isBlackout());
        assertEquals("Local 4", program.getBlackout().getBoStation());
        // A single object where a list is expected is a list of one.
        assertEquals("8", program.getEventPrograms().get(0).getId());
        assertEquals(19, program.getProgramPurchases().get(0).getProduct().getId());
        assertEquals("9.99", program.getProgramPurchases().get(0).getProduct().getPrice().getAmount());
    }

    @Test
    public void resultCodeGivesTheLocalizedMessageAndKeysStayReadable() throws Exception {
        // Only the key for the code failedlogin gets a text; every other key is handed back
        // unchanged.
        NLSResponse.setMsgGenerator(new NLSResponse.NLSMsgGenerator() {
            @Override
            public String generateMessage(String key) {
                return "nl.message.devicelinking.failedlogin".equals(key) ? "Wrong user name or password" : key;
            }
        });

        NLSDeviceLinkResponse failed = NLSParseUtil.parse("{\"code\":\"failedlogin\",\"error\":\"locked\"}", NLSDeviceLinkResponse.class);
        NLSDeviceLinkResponse other = NLSParseUtil.parse("{\"code\":\"unknown\"}", NLSDeviceLinkResponse.class);

        assertFalse(failed.isSuccess());
        assertEquals("Wrong user name or password", failed.getResultMsg());
        // Fields with no getter of their own, such as error, stay reachable by name through
        // getData.
        assertEquals("locked", failed.getData("error"));
        // Even with the generator set, a code whose key is only echoed back is expected to give no
        // message.
        assertEquals(null, other.getResultMsg());
    }

    @Test
    public void answersThatAreNoObjectAreRefused() {
        // Empty text, a top-level array and markup must each throw ParserException; fail(source)
        // names whichever input parsed anyway.
        for (String source : new String[]{"", "[{\"id\":1}]", "<html/>"}) {
            try {
                NLSParseUtil.parse(source, NLSProgram.class);
                fail(source);
            } catch (ParserException expected) {
            }
        }
    }

    @Test
    public void invalidRequestsAndUnreachableServersFailWithNLSException() {
        // Port 1 on the loopback address is used so that any request that really goes out fails to
        // connect.
        NLSCoreClient client = new NLSCoreClient(RuntimeEnvironment.getApplication(),
                new NLSConfiguration("http://127.0.0.1:1", null),
                new DefaultNLSHttpHandler(RuntimeEnvironment.getApplication()));
        try {
            // A publish point request with a null type has to be refused with
            // NLSValidateException.
            client.execute(new NLSPublishPointRequest(null, "2001"));
            fail();
        } catch (NLSValidateException expected) {
        }
        try {
            client.execute(new NLSProgramDetailsRequest("2001"));
            fail();
        } catch (NLSException expected) {
            // A valid request that cannot reach the server must still raise an NLSException, but
            // not the validation subtype.
            assertFalse(expected instanceof NLSValidateException);
        }
    }
}
