package app.firestore.reader

// Written from SwitchCallback kind 20, its only user: reads user values into request values.
class UserDataReader
