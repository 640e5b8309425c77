package com.mopub.mobileads;

/** Stand-in for MoPub's {@code mobileads.CreativeExperienceSettings} (not served): the type the code names. */
public class CreativeExperienceSettings {
}
