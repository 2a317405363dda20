// Stand-in for the Tencent Halley network SDK's identity. No SDK key is set, so HttpRequester
// reports nothing.
package unnamed;

final class SdkInfo {
    private SdkInfo() {
    }

    static String getSdkKey() {
        return "";
    }

    static String getVersion() {
        return "0";
    }
}
