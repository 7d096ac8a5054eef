/*
 * Holds a company's id, address, telephone and info for the endpoint named on the class; the
 * parser returns an empty string when the reply's JSON "message" is "1", and null otherwise.
 */
package com.belrivel.chatuidemo.conn;

import com.squareup.okhttp.Response;
import com.fenrilio.helper.http.ResponseListener;
import com.fenrilio.helper.http.note.HttpInlet;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@HttpInlet("json_companyedit.php")
public class CompanyeditAsyGet extends QXAsyGet {

    public String cid;
    public String address;
    public String telephone;
    public String info;

    public CompanyeditAsyGet(String cid, String address, String telephone, String info, ResponseListener responseListener) {
        super(responseListener);
        this.cid = cid;
        this.address = address;
        this.telephone = telephone;
        this.info = info;
    }

    @Override
    public Object parser(Response response) {
        Object o = null;
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // optString gives "" for a missing key, so a reply without a message counts as
            // failure.
            if (jsonObject.optString("message").equals("1")) {
                o = "";
            }

        } catch (JSONException e) {
            // A body that is not JSON or cannot be read is logged and leaves o null, the same
            // result as failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return o;
    }
}
