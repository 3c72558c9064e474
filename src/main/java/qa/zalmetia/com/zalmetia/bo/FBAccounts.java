package qa.zalmetia.com.zalmetia.bo;

/**
 * The "accounts" object wrapped by FBAccount: the same shape as Accounts (qa, facebook).
 */
public class FBAccounts extends Accounts {
}
