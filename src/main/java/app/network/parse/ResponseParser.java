package app.network.parse;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns an okhttp response into the value a request's callback receives.
 */
public abstract class ResponseParser<T> {

    public abstract T parse(Response response) throws IOException;
}
