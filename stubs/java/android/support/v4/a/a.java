// Stand-in for a support library (v4) class known here only by this short name; the app uses it only as a
// parameter type of an unused constructor.
package android.support.v4.a;

public class a {
}
