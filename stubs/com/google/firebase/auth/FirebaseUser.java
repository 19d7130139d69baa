// Stand-in for Firebase Authentication's FirebaseUser (not served).
package com.google.firebase.auth;

public class FirebaseUser {
}
