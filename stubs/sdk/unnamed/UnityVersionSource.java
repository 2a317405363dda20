// Stand-in for the crash-report SDK's Unity version provider interface, as UnityVersionProvider
// implements it.
package unnamed;

interface UnityVersionSource {
    String getUnityVersion();
}
