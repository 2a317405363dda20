// Stand-in for the Tencent Halley network SDK's route address (ip, port; -1 when the URL names
// none), as HttpRequester reads it.
package unnamed;

class HostAddress {
    final String ip;
    final int port;

    HostAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
