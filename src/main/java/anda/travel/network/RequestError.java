package anda.travel.network;

/**
 * A reply whose return code is not success: the code, the server's message and its data as JSON
 * text.
 */
public class RequestError extends RuntimeException {
    private final int returnCode;
    private final String msg;
    private final String data;

    public RequestError(int returnCode, String msg, String data) {
        super(msg);
        this.returnCode = returnCode;
        this.msg = msg;
        this.data = data;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
