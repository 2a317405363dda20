/*
 * Base of the reply classes; Gson fills returnCode from either a "returnCode" or a "code" key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

abstract class BaseResponse implements Serializable {
    @SerializedName(value = "returnCode", alternate = {"code"})
    protected int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
