/*
 * Parses a contact service HTTP reply into an Address with its phones. handleResponse rejects any
 * status other than 200, unwraps the body's response object and builds the Address through
 * parseAddress, which calls parsePhones and parsePhone. It then blanks any street line that only
 * repeats city, state and postal code.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.contact;

import edu.byu.suite.common.ConverterUtils;
import edu.byu.suite.common.JsonParsingHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressHandler extends JsonParsingHelper implements ResponseHandler<Address>
{

    @Override
    public Address handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException
    {
        // Any status other than 200, other 2xx codes included, becomes a RuntimeException carrying
        // the code, and the body is not parsed.
        if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
        {
            throw new RuntimeException("No data: " + httpResponse.getStatusLine().getStatusCode());
        }

        JSONObject resp =
                unwrapToObj(ConverterUtils.convertEntityContentToString(httpResponse),
                        "Contact Information Service", "response");

        Address result = parseAddress(resp);

        // Concatenate city, state, zip; if it equals any line then don't display that line
        String csz = String.format("%s, %s  %s", result.getCity(), result.getState(), result.getZip());
        // Matching is exact and case-sensitive. For city Springfield, state IL and zip 62701 the
        // text is "Springfield, IL  62701", with two spaces before the zip, and only a line equal
        // to that is set to empty; a null line never matches.
        if(csz.equals(result.getLine1())) result.setLine1("");
        if(csz.equals(result.getLine2())) result.setLine2("");
        if(csz.equals(result.getLine3())) result.setLine3("");
        if(csz.equals(result.getLine4())) result.setLine4("");

        return result;
    }

    protected Address parseAddress(JSONObject obj)
    {
        // When building is empty the first line comes from line1; otherwise roomNumber takes that
        // place. Every other field is read the same way in both branches.
        if("".equals(optString(obj, "building")))
        {
            return new Address(
                    optString(obj, "address_type"),
                    optString(obj, "line1"),
                    optString(obj, "line2"),
                    optString(obj, "line3"),
                    optString(obj, "line4"),
                    optBoolean(obj, "unlisted"),
                    optString(obj, "city"),
                    optString(obj, "state_province_region"),
                    optString(obj, "postal_code"),
                    parsePhones(optArr(obj, "phone_numbers")));
        }
        else
        {
            return new Address(
                    optString(obj, "address_type"),
                    optString(obj, "roomNumber"),
                    optString(obj, "line2"),
                    optString(obj, "line3"),
                    optString(obj, "line4"),
                    optBoolean(obj, "unlisted"),
                    optString(obj, "city"),
                    optString(obj, "state_province_region"),
                    optString(obj, "postal_code"),
                    parsePhones(optArr(obj, "phone_numbers")));
        }
    }

    protected List<Phone> parsePhones(JSONArray arr)
    {
        // Capacity is preset to the array length, and phones keep their array order.
        List<Phone> result = new ArrayList<Phone>(arr.length());
        Iterator<JSONObject> iter = iterObj(arr);
        while(iter.hasNext())
        {
            result.add(parsePhone(iter.next()));
        }
        return result;
    }

    protected Phone parsePhone(JSONObject obj)
    {
        // Arguments follow the six-argument Phone constructor's order, in which primary and tty
        // come before the device type and unlisted.
        return new Phone(
                optString(obj, "phone_number"),
                optBoolean(obj, "primary"),
                optBoolean(obj, "tty"),
                optString(obj, "type_of_device"),
                optBoolean(obj, "unlisted"),
                optBoolean(obj, "mobile"));
    }
}
