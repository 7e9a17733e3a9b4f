/*
 * Holds the static text shown by the menu screens and the privacy policy address the menu opens.
 */
package com.dortavex.Templet;

public final class AppStrings {
     
    public static String privacyPolicyUrl = "http://policy.example/pp/pp.html";
    // Message strings
   
    public static String aboutText = "This game is developed purely for fun.";
    public static String helpText = "press arrow keys/touch on button to move tank or fire.OK Button";
   
}
