// Stand-in for the object database session of the server that hosts AV (not available here):
// AV only takes one and hands it back, so it is a plain token.
package COM.odi;

public class Session
{
}
