package TalveLio.atnd;

/**
 * Has no fields or methods, so an instance carries only Object's behaviour.
 */
public class EOYLabels5264Logic {

}// end EOYLabels5264Logic
