/*
 * Turns an OkHttp response into its body text when the status is successful, and into null
 * otherwise.
 */
package app.network.parse;

import java.io.IOException;

import okhttp3.Response;

public class StringResponseParser extends ResponseParser<String> {

    @Override
    public String parse(Response response) throws IOException {
        return response.isSuccessful() ? response.body().string() : null;
    }

}
