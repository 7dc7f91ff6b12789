package com.syvero.toon.message.chat.view;

/**
 * A chat with an app's robot (type 51): the talker is the robot's catalog session.
 */
public class ChatRebotFragment extends ChatBaseFragment {
}
