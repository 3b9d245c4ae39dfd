package syrenia.util;

/**
 * Package-private and without members, so visible only inside syrenia.util.
 */
class Logger$1
{
}
