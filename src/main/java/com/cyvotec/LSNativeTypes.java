package com.cyvotec;

// ---------------------------------------------------------------------------------------------------------
//
// LSNativeTypes
//
// The type of the parameters that launcher.DoNativeCallback hands to the game engine
//
// ---------------------------------------------------------------------------------------------------------
public class LSNativeTypes
{
}
