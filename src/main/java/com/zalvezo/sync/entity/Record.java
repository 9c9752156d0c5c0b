package com.zalvezo.sync.entity;

/** Classe de base des enregistrements de synchro. */
public class Record
{
}
