// Stand-in for the Tencent Halley network SDK's report envelope, as HttpRequester builds it.
package unnamed;

class ReportWrapper {
    final ReportRecord record;

    ReportWrapper(ReportRecord record) {
        this.record = record;
    }
}
