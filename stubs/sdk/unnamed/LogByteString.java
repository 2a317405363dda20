// Stand-in for the Fabric SDK's byte-string type that LogFileManager returns; no members are
// used.
package unnamed;

class LogByteString {
}
