package com.brirevan.dns.storage.db;

/**
 * One resolved address of a domain, as HttpDnsPack lists them. Nothing in the tree reads its
 * fields yet, so it has none.
 */
public class DomainModel {
}
